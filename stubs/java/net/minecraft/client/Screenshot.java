// Stand-in for Minecraft 1.21.1: saving a screenshot (inert: no frame is drawn).
package net.minecraft.client;

import com.mojang.blaze3d.pipeline.RenderTarget;

import java.io.File;
import java.util.function.Consumer;

import net.minecraft.network.chat.Component;

/** Takes screenshots; the stand-in has no frame, so it only reports that nothing was saved. */
public final class Screenshot {
    private Screenshot() {
    }

    public static void grab(File gameDirectory, String name, RenderTarget target, Consumer<Component> messages) {
        messages.accept(Component.literal("Couldn't save screenshot: no frame is drawn"));
    }
}
