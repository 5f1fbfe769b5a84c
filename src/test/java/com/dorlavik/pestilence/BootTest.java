/*
 * Checks that starting the game with the mod leaves its content usable: mod entity types that are
 * living have default attributes, a fixed count have spawn placements, every deferred registry
 * entry resolves, the common config file is written, the creative tab lists every item, and both
 * the summon command and /pestilence answer.
 */
package com.dorlavik.pestilence;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dorlavik.pestilence.entity.PlagueRat;

import java.nio.file.Files;
import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.SpawnPlacements;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.registries.DeferredRegister;

import org.junit.jupiter.api.Test;

/** The start registers the mod's content, attributes, spawn placements, the tab and the commands. */
class BootTest extends GameTest {

    @Test
    void bootRegistersTheModAndSummonWorks() {
        // Each mod entity type is created once in the level; only those that come out as a
        // LivingEntity are required to have an attribute supplier.
        for (EntityType<?> type : BuiltInRegistries.ENTITY_TYPE) {
            if (BuiltInRegistries.ENTITY_TYPE.getKey(type).getNamespace().equals(Pestilence.MODID)
                    && type.create(level) instanceof LivingEntity) {
                assertTrue(DefaultAttributes.hasSupplier(type), type.toString());
            }
        }
        // Vermin (5), the doctor, the afflicted (7) and the heralds (8) have a placement.
        assertEquals(21, BuiltInRegistries.ENTITY_TYPE.stream().filter(t -> SpawnPlacements.isRegistered(t)
                && BuiltInRegistries.ENTITY_TYPE.getKey(t).getNamespace().equals(Pestilence.MODID)).count());
        // Each entry of these registers must give a non-null value; the entry's id is the failure
        // message, naming the one that failed.
        for (DeferredRegister<?> register : List.of(ModRegistry.EFFECTS, ModRegistry.PARTICLES, ModRegistry.ENTITIES,
                ModRegistry.ARMOR_MATERIALS, ModRegistry.BLOCKS, ModRegistry.BLOCK_ENTITIES, ModRegistry.ITEMS,
                ModRegistry.TABS, ModRegistry.ATTACHMENTS, ModRegistry.POI_TYPES, ModRegistry.PROFESSIONS,
                ModRegistry.RECIPE_TYPES, ModRegistry.RECIPE_SERIALIZERS)) {
            for (var holder : register.getEntries()) assertNotNull(holder.get(), holder.getId().toString());
        }
        // The common config file is expected under the run directory's config folder once the mod
        // has started.
        assertTrue(Files.exists(runDir.resolve("config/bromaxpestilence-common.toml")));
        List<Item> listed = ModRegistry.TAB.get().getDisplayItems().stream().map(ItemStack::getItem).toList();
        // Every registered item must appear among the tab's display items, compared by item rather
        // than by stack.
        for (var item : ModRegistry.ITEMS.getEntries()) assertTrue(listed.contains(item.get()), item.getId().toString());

        String out = console("summon bromaxpestilence:plague_rat 3 64 3");
        assertTrue(out.contains("Summoned new"), out);
        // The box around 3 64 3 should hold exactly the one summoned rat.
        assertEquals(1, level.getEntitiesOfClass(PlagueRat.class, new AABB(0, 60, 0, 6, 70, 6)).size());
        // The game-bus handlers (PlagueEvents) register /pestilence.
        assertTrue(console("pestilence").contains("Pestilence phase 0 (The Calm)"));
    }
}
