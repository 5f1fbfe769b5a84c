// Stand-in for Minecraft 1.21.1: loads the vanilla content classes so their entries are registered.
package net.minecraft.server;

import java.util.List;

/**
 * Forces the classes that register vanilla entries in their static initialisers to load, by
 * name, before any mod is constructed. A name with no class on the classpath is skipped.
 */
public final class Bootstrap {
    private static final List<String> CONTENT = List.of(
            "net.minecraft.sounds.SoundEvents",
            "net.minecraft.world.level.material.Fluids",
            "net.minecraft.world.level.block.Blocks",
            "net.minecraft.world.entity.ai.attributes.Attributes",
            "net.minecraft.world.effect.MobEffects",
            "net.minecraft.core.component.DataComponents",
            "net.minecraft.world.item.ArmorMaterials",
            "net.minecraft.world.entity.EntityType",
            "net.minecraft.world.item.Items",
            "net.minecraft.world.item.alchemy.Potions",
            "net.minecraft.core.particles.ParticleTypes",
            "net.minecraft.world.level.block.entity.BlockEntityType",
            "net.minecraft.world.entity.ai.village.poi.PoiTypes",
            "net.minecraft.world.entity.npc.VillagerProfession",
            "net.minecraft.world.item.crafting.RecipeType",
            "net.minecraft.world.item.crafting.RecipeSerializer",
            "net.minecraft.world.item.CreativeModeTabs",
            "net.neoforged.neoforge.registries.NeoForgeRegistries");

    private static boolean done;

    private Bootstrap() {
    }

    /** Loads the content classes once. */
    public static synchronized void bootStrap() {
        if (done) return;
        done = true;
        for (String name : CONTENT) {
            try {
                Class.forName(name, true, Bootstrap.class.getClassLoader());
            } catch (ClassNotFoundException e) {
                // Not part of this stand-in: nothing to register.
            }
        }
    }
}
