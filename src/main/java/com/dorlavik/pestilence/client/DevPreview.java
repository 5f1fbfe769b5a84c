package com.dorlavik.pestilence.client;

import net.minecraft.client.Minecraft;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.common.NeoForge;

/**
 * Screenshot harness for the curios showcase, only armed when the game is launched with
 * `-Dpestilence.preview`. After a warm-up it views the player from an armour stand placed in
 * front of them, turns the player through four yaws, takes a screenshot in each pose and then
 * quits the game.
 */
final class DevPreview {

    /** Ticks of world after joining before the first frame is taken. */
    private static final int WARMUP = 100;
    /** Ticks held in each pose before the frame is taken. */
    private static final int HOLD = 40;
    /**
     * One screenshot per entry, each file named after its yaw.
     */
    private static final int[] YAWS = {0, 90, 180, 270};

    private static int ticks;
    /**
     * Never added to the level, so it exists only as this client's camera.
     */
    private static net.minecraft.world.entity.decoration.ArmorStand camera;

    private DevPreview() {
    }

    static void enableIfRequested() {
        if (System.getProperty("pestilence.preview") != null) {
            NeoForge.EVENT_BUS.addListener(DevPreview::tick);
        }
    }

    private static void tick(ClientTickEvent.Post event) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null || mc.level == null) {
            return;
        }
        // Counts only ticks spent in a world.
        ticks++;
        if (ticks < WARMUP) {
            return;
        }
        if (camera == null) {
            // Hide the interface and view the player from a client-only armour stand in front of them.
            mc.options.hideGui = true;
            mc.options.setCameraType(net.minecraft.client.CameraType.FIRST_PERSON);
            camera = new net.minecraft.world.entity.decoration.ArmorStand(
                    net.minecraft.world.entity.EntityType.ARMOR_STAND, mc.level);
            // Placed 2.2 blocks south of the player with its eyes 1.15 above the player's feet.
            // Yaw 180 faces it north, back at the player, and it is tilted 4° down.
            camera.moveTo(mc.player.getX(), mc.player.getY() + 1.15 - camera.getEyeHeight(),
                    mc.player.getZ() + 2.2, 180f, 4f);
            camera.setYHeadRot(180f);
            mc.setCameraEntity(camera);
        }
        // With WARMUP 100 and HOLD 40, pose n starts at tick 100 + 40n. After four poses, at tick
        // 260, the game stops.
        int shot = (ticks - WARMUP) / HOLD;
        if (shot >= YAWS.length) {
            mc.stop();
            return;
        }
        float yaw = YAWS[shot];
        mc.player.setYRot(yaw);
        mc.player.setXRot(0);
        mc.player.setYHeadRot(yaw);
        mc.player.setYBodyRot(yaw);
        // Setting the previous-tick fields too stops interpolation from blending the old yaw into
        // the frame.
        mc.player.yRotO = yaw;
        mc.player.yBodyRotO = yaw;
        mc.player.yHeadRotO = yaw;
        // The shot is taken 30 ticks into each hold, 10 before the next pose, at ticks 130, 170,
        // 210 and 250.
        if ((ticks - WARMUP) % HOLD == HOLD - 10) {
            net.minecraft.client.Screenshot.grab(mc.gameDirectory, "curios_" + (int) yaw + ".png",
                    mc.getMainRenderTarget(), msg -> {
                    });
        }
    }
}
