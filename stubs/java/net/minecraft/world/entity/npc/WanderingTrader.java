// Stand-in for Minecraft 1.21.1: the wandering trader, who leaves when its despawn delay runs out.
package net.minecraft.world.entity.npc;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/** A trader with a despawn delay counted down each tick (0 means it stays). */
public class WanderingTrader extends AbstractVillager {
    private int despawnDelay;

    public WanderingTrader(EntityType<? extends WanderingTrader> type, Level level) {
        super(type, level);
    }

    /**
     * Empty here, so offers stay empty; vanilla fills them from its wandering-trader trade lists.
     */
    @Override
    protected void updateTrades() {
    }

    public void setDespawnDelay(int delay) {
        this.despawnDelay = delay;
    }

    @Override
    public void aiStep() {
        super.aiStep();
        if (!level().isClientSide && despawnDelay > 0 && !isTrading() && --despawnDelay == 0) {
            discard();
        }
    }

    @Override
    protected InteractionResult mobInteract(Player player, InteractionHand hand) {
        if (getOffers().isEmpty()) {
            // With no trades filled in, every click passes here.
            return InteractionResult.PASS;
        }
        if (!level().isClientSide) {
            setTradingPlayer(player);
        }
        return InteractionResult.sidedSuccess(level().isClientSide);
    }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putInt("DespawnDelay", despawnDelay);
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        despawnDelay = tag.getInt("DespawnDelay");
    }
}
