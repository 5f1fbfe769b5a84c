// Stand-in for Minecraft 1.21.1: runs a mob's goals by priority each tick.
package net.minecraft.world.entity.ai.goal;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/** Goals with priorities; a running goal holds its flags until it stops or a higher-priority goal takes them. */
public class GoalSelector {
    private final List<Entry> goals = new ArrayList<>();
    private final Map<Goal.Flag, Entry> locked = new EnumMap<>(Goal.Flag.class);

    public void addGoal(int priority, Goal goal) {
        goals.add(new Entry(priority, goal));
        goals.sort((a, b) -> Integer.compare(a.priority, b.priority));
    }

    public void removeGoal(Goal goal) {
        for (Entry e : new ArrayList<>(goals)) {
            if (e.goal == goal) {
                if (e.running) {
                    e.stop();
                }
                goals.remove(e);
            }
        }
        locked.values().removeIf(e -> e.goal == goal);
    }

    /** Stops what may no longer run, starts what may, then ticks the running goals. */
    public void tick() {
        for (Entry e : new ArrayList<>(goals)) {
            if (e.running && !e.goal.canContinueToUse()) {
                e.stop();
            }
        }
        for (Entry e : new ArrayList<>(goals)) {
            if (e.running || !canTakeFlags(e) || !e.goal.canUse()) {
                continue;
            }
            for (Goal.Flag f : e.goal.getFlags()) {
                Entry holder = locked.get(f);
                if (holder != null && holder.running) {
                    holder.stop();
                }
                locked.put(f, e);
            }
            e.running = true;
            e.goal.start();
        }
        // Every running goal ticks on each call here; in Minecraft, goals that do not require an
        // update every tick are ticked only every other server tick.
        for (Entry e : new ArrayList<>(goals)) {
            if (e.running) {
                e.goal.tick();
            }
        }
    }

    private boolean canTakeFlags(Entry e) {
        for (Goal.Flag f : e.goal.getFlags()) {
            Entry holder = locked.get(f);
            if (holder != null && holder.running && holder != e
                    && (holder.priority <= e.priority || !holder.goal.isInterruptable())) {
                return false;
            }
        }
        return true;
    }

    private final class Entry {
        final int priority;
        final Goal goal;
        boolean running;

        Entry(int priority, Goal goal) {
            this.priority = priority;
            this.goal = goal;
        }

        void stop() {
            running = false;
            goal.stop();
            locked.values().removeIf(x -> x == this);
        }
    }
}
