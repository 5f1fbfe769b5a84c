// Stand-in for Minecraft 1.21.1: which criteria of one advancement a player has met.
package net.minecraft.advancements;

import java.util.HashSet;
import java.util.Set;

/** Met criteria of an advancement. */
public class AdvancementProgress {
    private final Set<String> criteria;
    private final Set<String> met = new HashSet<>();

    public AdvancementProgress(Set<String> criteria) {
        this.criteria = criteria;
    }

    /** Meets a criterion of the advancement; false when unknown or already met. */
    public boolean grantProgress(String criterion) {
        return criteria.contains(criterion) && met.add(criterion);
    }

    public boolean isDone() {
        return !criteria.isEmpty() && met.containsAll(criteria);
    }
}
