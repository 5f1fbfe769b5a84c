package com.dorlavik.pestilence;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dorlavik.pestilence.entity.PlagueRat;

import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.SpawnPlacements;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.Test;

/** J1: the start registers the mod's content, attributes, spawn placements, the tab and the commands. */
class BootTest extends GameTest {

    @Test
    void bootRegistersTheModAndSummonWorks() {
        for (EntityType<?> type : BuiltInRegistries.ENTITY_TYPE) {
            if (BuiltInRegistries.ENTITY_TYPE.getKey(type).getNamespace().equals(Pestilence.MODID)
                    && type.create(level) instanceof LivingEntity) {
                assertTrue(DefaultAttributes.hasSupplier(type), type.toString());
            }
        }
        assertTrue(SpawnPlacements.isRegistered(ModRegistry.PLAGUE_RAT.get()));
        assertTrue(SpawnPlacements.isRegistered(ModRegistry.MIASMA_WRAITH.get()));
        List<Item> listed = ModRegistry.TAB.get().getDisplayItems().stream().map(ItemStack::getItem).toList();
        for (var item : ModRegistry.ITEMS.getEntries()) assertTrue(listed.contains(item.get()), item.getId().toString());

        String out = console("summon bromaxpestilence:plague_rat 3 64 3");
        assertTrue(out.contains("Summoned new"), out);
        assertEquals(1, level.getEntitiesOfClass(PlagueRat.class, new AABB(0, 60, 0, 6, 70, 6)).size());
    }
}
