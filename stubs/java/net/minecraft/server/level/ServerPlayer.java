// Stand-in for Minecraft 1.21.1: a player on the server, with messages printed and the player's actions as methods.
package net.minecraft.server.level;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.jetbrains.annotations.Nullable;

import com.mojang.authlib.GameProfile;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.level.BlockEvent;

/**
 * Chat lines print as {@code [to Name] text}, action-bar lines as {@code [actionbar Name] text}. The stand-in's
 * own methods {@link #useItem}, {@link #useItemOn}, {@link #interactOn}, {@link #attack}, {@link #breakBlock} and
 * {@link #wakeUp} take the game's path, each posting its NeoForge event first.
 */
public class ServerPlayer extends Player {
    private static final double TRACKING_RANGE = 128.0;

    public final MinecraftServer server;
    private final Set<Entity> seen = new HashSet<>();
    @Nullable
    private BlockPos respawnPosition;
    private ResourceKey<Level> respawnDimension = Level.OVERWORLD;

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) {
        super(level, profile);
        this.server = server;
    }

    public ServerLevel serverLevel() {
        return (ServerLevel) level();
    }

    @Override
    public MinecraftServer getServer() {
        return server;
    }

    public PlayerAdvancements getAdvancements() {
        return server.getPlayerList().getPlayerAdvancements(this);
    }

    @Nullable
    public BlockPos getRespawnPosition() {
        return respawnPosition;
    }

    public ResourceKey<Level> getRespawnDimension() {
        return respawnDimension;
    }

    public void setRespawnPosition(ResourceKey<Level> dimension, @Nullable BlockPos pos, float angle, boolean forced,
            boolean message) {
        this.respawnDimension = dimension;
        this.respawnPosition = pos;
    }

    /** Ticks as a player, then updates which entities it sees (start/stopSeenByPlayer, e.g. boss bars). */
    @Override
    public void tick() {
        super.tick();
        Set<Entity> now = new HashSet<>(level().getEntitiesOfClass(Entity.class,
                getBoundingBox().inflate(TRACKING_RANGE), e -> e != this && !e.isRemoved()));
        for (Entity e : now) {
            if (seen.add(e)) {
                e.startSeenByPlayer(this);
            }
        }
        for (Iterator<Entity> it = seen.iterator(); it.hasNext();) {
            Entity e = it.next();
            if (!now.contains(e)) {
                it.remove();
                e.stopSeenByPlayer(this);
            }
        }
    }

    // ---- messages -------------------------------------------------------------------

    @Override
    public void sendSystemMessage(Component message) {
        sendSystemMessage(message, false);
    }

    public void sendSystemMessage(Component message, boolean overlay) {
        System.out.println((overlay ? "[actionbar " : "[to ") + getGameProfile().getName() + "] " + message.getString());
    }

    /** This player's command source: at its position, permission 4 when op (else 0), feedback to its chat. */
    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(this::sendSystemMessage, position(), serverLevel(),
                server.getPlayerList().isOp(getGameProfile()) ? 4 : 0, getGameProfile().getName(), server, this);
    }

    @Override
    public void displayClientMessage(Component message, boolean actionBar) {
        sendSystemMessage(message, actionBar);
    }

    public void playNotifySound(SoundEvent sound, SoundSource source, float volume, float pitch) {
    }

    // ---- death ----------------------------------------------------------------------

    /** Dies as a living entity; the death message goes to everyone. */
    @Override
    public void die(DamageSource source) {
        super.die(source);
        if (dead) {
            server.getPlayerList().broadcastSystemMessage(source.getLocalizedDeathMessage(this), false);
        }
    }

    /** After the death animation the player respawns (full health, no effects) instead of being removed. */
    @Override
    protected void tickDeath() {
        if (++deathTime >= 20) {
            deathTime = 0;
            dead = false;
            removeAllEffects();
            clearFire();
            setHealth(getMaxHealth());
            setPose(Pose.STANDING);
            if (respawnPosition != null) {
                moveTo(respawnPosition.getX() + 0.5, respawnPosition.getY(), respawnPosition.getZ() + 0.5);
            }
        }
    }

    // ---- the player's actions (stand-in) ----------------------------------------------

    /**
     * Right-click with the item in hand: RightClickItem, then Item.use; an item with a use duration is used for
     * its whole duration at once (finishUsingItem and LivingEntityUseItemEvent.Finish).
     */
    public InteractionResult useItem(InteractionHand hand) {
        PlayerInteractEvent.RightClickItem event = NeoForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickItem(this, hand));
        if (event.isCanceled()) {
            return event.getCancellationResult();
        }
        ItemStack stack = getItemInHand(hand);
        if (stack.isEmpty()) {
            return InteractionResult.PASS;
        }
        int count = stack.getCount();
        InteractionResultHolder<ItemStack> result = stack.use(level(), this, hand);
        ItemStack after = result.getObject();
        if (after != stack || after.getCount() != count) {
            setItemInHand(hand, after.isEmpty() && !isUsingItem() ? ItemStack.EMPTY : after);
        }
        while (isUsingItem()) {
            updateUsingItem();
        }
        return result.getResult();
    }

    /**
     * Right-click on a block face: RightClickBlock, then the block's useItemOn (and useWithoutItem when it
     * passes to the default), then the held item's useOn.
     */
    public InteractionResult useItemOn(BlockPos pos, Direction face, InteractionHand hand) {
        Vec3 at = Vec3.atCenterOf(pos).add(face.getStepX() * 0.5, face.getStepY() * 0.5, face.getStepZ() * 0.5);
        BlockHitResult hit = new BlockHitResult(at, face, pos, false);
        PlayerInteractEvent.RightClickBlock event = NeoForge.EVENT_BUS.post(
                new PlayerInteractEvent.RightClickBlock(this, hand, pos, hit));
        if (event.isCanceled()) {
            return event.getCancellationResult();
        }
        ItemStack stack = getItemInHand(hand);
        BlockState state = level().getBlockState(pos);
        if (!isSpectator()) {
            ItemInteractionResult r = state.useItemOn(stack, level(), this, hand, hit);
            if (r.consumesAction()) {
                return r.result();
            }
            if (r == ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION && hand == InteractionHand.MAIN_HAND) {
                InteractionResult r2 = state.useWithoutItem(level(), this, hit);
                if (r2.consumesAction()) {
                    return r2;
                }
            }
        }
        if (!stack.isEmpty()) {
            int count = stack.getCount();
            InteractionResult r = stack.useOn(new UseOnContext(this, hand, hit));
            if (isCreative()) {
                stack.setCount(count);
            }
            return r;
        }
        return InteractionResult.PASS;
    }

    /**
     * Right-click on an entity: EntityInteract, then the entity's interact (mobInteract for mobs), then the held
     * item's interactLivingEntity.
     */
    public InteractionResult interactOn(Entity target, InteractionHand hand) {
        PlayerInteractEvent.EntityInteract event = NeoForge.EVENT_BUS.post(
                new PlayerInteractEvent.EntityInteract(this, hand, target));
        if (event.isCanceled()) {
            return event.getCancellationResult();
        }
        ItemStack stack = getItemInHand(hand);
        InteractionResult r = target.interact(this, hand);
        if (r.consumesAction()) {
            return r;
        }
        if (!stack.isEmpty() && target instanceof LivingEntity living) {
            r = stack.interactLivingEntity(this, living, hand);
            if (r.consumesAction()) {
                if (stack.isEmpty()) {
                    setItemInHand(hand, ItemStack.EMPTY);
                }
                return r;
            }
        }
        return InteractionResult.PASS;
    }

    /** Breaks a block as this player: BlockEvent.BreakEvent (cancellable), then the level destroys it. */
    public boolean breakBlock(BlockPos pos) {
        BlockState state = level().getBlockState(pos);
        if (state.isAir()) {
            return false;
        }
        BlockEvent.BreakEvent event = NeoForge.EVENT_BUS.post(new BlockEvent.BreakEvent(level(), pos, state, this));
        if (event.isCanceled()) {
            return false;
        }
        state.getBlock().playerWillDestroy(level(), pos, state, this);
        return level().destroyBlock(pos, !isCreative(), this);
    }

    /** Gets out of bed, as the player's own choice. */
    public void wakeUp() {
        stopSleepInBed(false, true);
    }
}
