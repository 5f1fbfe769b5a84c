// Stand-in for Minecraft 1.21.1: the client. There is no client world here: player and level stay null.
package net.minecraft.client;

import com.mojang.blaze3d.pipeline.RenderTarget;

import java.io.File;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

/**
 * The one client instance. It keeps the client registrations (renderers by the dispatcher, particle
 * providers by the engine); drawing is inert and no world is joined, so {@link #player} and
 * {@link #level} are null.
 */
public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();

    public Player player;
    public ClientLevel level;
    public final Options options = new Options();
    public final File gameDirectory = new File(".");
    public final ParticleEngine particleEngine = new ParticleEngine();
    private final EntityRenderDispatcher entityRenderDispatcher = new EntityRenderDispatcher();
    private final ItemRenderer itemRenderer = new ItemRenderer();
    private final RenderTarget mainRenderTarget = new RenderTarget();
    private Entity cameraEntity;

    public static Minecraft getInstance() {
        return INSTANCE;
    }

    public EntityRenderDispatcher getEntityRenderDispatcher() {
        return entityRenderDispatcher;
    }

    public ItemRenderer getItemRenderer() {
        return itemRenderer;
    }

    public RenderTarget getMainRenderTarget() {
        return mainRenderTarget;
    }

    public void setCameraEntity(Entity entity) {
        this.cameraEntity = entity;
    }

    /** Closes the client; the stand-in's client has no loop to end. */
    public void stop() {
    }
}
