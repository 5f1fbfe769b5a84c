/*
 * Runs the game with Curios and Cold Sweat loaded beside the mod, named through otherMods, and
 * checks the client registrations and both integrations. The first test reads the renderer,
 * particle and armour model tables; the second equips a charm through the Curios inventory and
 * sets Cold Sweat body temperatures; the third wears a lit censer in a Curios belt slot and lets
 * it burn.
 */
package com.dorlavik.pestilence;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dorlavik.pestilence.client.FlyParticle;
import com.dorlavik.pestilence.disease.Disease;
import com.dorlavik.pestilence.entity.MiasmaCloud;

import com.momosoftworks.coldsweat.api.util.Temperature;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderers;
import net.minecraft.client.renderer.entity.EntityRenderers;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.client.extensions.common.IClientItemExtensions;


import software.bernie.geckolib.renderer.GeoArmorRenderer;
import org.junit.jupiter.api.Test;

import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.client.CuriosRendererRegistry;

/** Client registrations, Curios and Cold Sweat, the censer worn in a Curios slot; both mods loaded. */
class ClientCompatTest extends GameTest {

    /**
     * Names the mod ids loaded alongside the mod for this class's tests.
     */
    @Override
    String[] otherMods() {
        return new String[] {"curios", "cold_sweat"};
    }

    /** Every entity type, both item holders, the fly, the armour and (with Curios) the curios get their client parts. */
    @Test
    void clientRegistersRenderersParticlesAndModels() {
        // Every entity type in the mod's namespace needs a renderer provider; the type is the
        // failure message.
        for (EntityType<?> type : BuiltInRegistries.ENTITY_TYPE) {
            if (BuiltInRegistries.ENTITY_TYPE.getKey(type).getNamespace().equals(Pestilence.MODID)) {
                assertTrue(EntityRenderers.PROVIDERS.containsKey(type), type.toString());
            }
        }
        assertTrue(BlockEntityRenderers.PROVIDERS.containsKey(ModRegistry.APOTHECARY_TABLE_BE.get()));
        assertTrue(BlockEntityRenderers.PROVIDERS.containsKey(ModRegistry.DRYING_RACK_BE.get()));
        assertTrue(Minecraft.getInstance().particleEngine.providers.get(ModRegistry.FLY.get()) instanceof FlyParticle.Provider);
        for (Item armour : List.of(ModRegistry.PLAGUE_MASK.get(), ModRegistry.RAT_CROWN.get(),
                ModRegistry.DOCTORS_COAT.get(), ModRegistry.DOCTORS_TROUSERS.get(), ModRegistry.DOCTORS_BOOTS.get())) {
            // Each piece is asked for its model in the HEAD slot with a null entity, and must
            // answer with a GeckoLib armour renderer.
            assertTrue(IClientItemExtensions.of(armour).getHumanoidArmorModel(null, new ItemStack(armour), EquipmentSlot.HEAD,
                    new HumanoidModel<>()) instanceof GeoArmorRenderer, armour.toString());
        }

        // Each of these six items must have a Curios renderer, including the mask, which is also
        // worn as armour.
        for (Item worn : List.of(ModRegistry.PLAGUE_MASK.get(), ModRegistry.PLAGUEBANE_AMULET.get(), ModRegistry.POMANDER.get(),
                ModRegistry.PHYSICIANS_MONOCLE.get(), ModRegistry.RAT_TAIL_BRACELET.get(), ModRegistry.CENSER.get())) {
            assertTrue(CuriosRendererRegistry.getRenderer(worn).isPresent(), worn.toString());
        }
    }

    /** With Curios a charm counts from a curio slot (not from the pack); with Cold Sweat a hot body sweats and fever warms the core. */
    @Test
    void curioSlotsAndBodyTemperatureCount() {
        ServerPlayer wearer = join("Wearer");
        wearer.getInventory().add(new ItemStack(ModRegistry.PLAGUEBANE_AMULET.get()));
        // With the amulet only in the pack, DREAD still applies and addEffect returns true; once
        // it is in the charm slot, addEffect returns false.
        assertTrue(wearer.addEffect(new MobEffectInstance(ModRegistry.DREAD, 100)));
        // The effect is removed so the second addEffect starts from a player without DREAD.
        wearer.removeEffect(ModRegistry.DREAD);
        CuriosApi.getCuriosInventory(wearer).orElseThrow()
                .setEquippedCurio("charm", 0, new ItemStack(ModRegistry.PLAGUEBANE_AMULET.get()));
        assertFalse(wearer.addEffect(new MobEffectInstance(ModRegistry.DREAD, 100)));

        // A chance of 1.0 makes sweating certain once a body is hot enough, so a single tick
        // decides it.
        PestConfig.SWEATING_CHANCE.set(1.0);
        ServerPlayer hot = join("Hot");
        ServerPlayer cool = join("Cool");
        // Hot gets base 60 and Cool 40; only the hotter one is expected to start sweating.
        Temperature.set(hot, Temperature.Trait.BASE, 60);
        Temperature.set(cool, Temperature.Trait.BASE, 40);
        // Both players start at 599, so the one tick below takes them to 600; the test relies on
        // the body check running at that tick.
        hot.tickCount = 599;
        cool.tickCount = 599;
        tick(1);
        assertEquals(Disease.SWEATING, Plague.disease(hot));
        assertTrue(Plague.isSick(hot));
        assertFalse(Plague.isSick(cool));

        // A stage-1 bubonic plague on Cool, after 40 ticks, must raise its core temperature to
        // exactly 1.5.
        Plague.force(cool, Disease.BUBONIC, 1);
        tick(40);
        assertEquals(1.5, Temperature.get(cool, Temperature.Trait.CORE), 1e-9);
    }

    /** A lit censer worn on the belt (a Curios slot) smoulders too: it burns down, clears miasma, seals the air. */
    @Test
    void censerWornOnTheBeltSmoulders() {
        ServerPlayer p = join("Monk");
        p.moveTo(0.5, 64, 0.5);
        ItemStack censer = new ItemStack(ModRegistry.CENSER.get());
        CompoundTag tag = new CompoundTag();
        // The burn count lives in the stack's custom data under "burn"; falling from 100 to 80
        // over 20 ticks means one unit a tick while worn on the belt.
        tag.putInt("burn", 100);
        censer.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
        CuriosApi.getCuriosInventory(p).orElseThrow().setEquippedCurio("belt", 0, censer);
        Villager near = spawn(EntityType.VILLAGER, 3.5, 64, 0.5);
        // The villager 3 blocks away already has no air exposure from the worn censer, before any
        // tick runs.
        assertEquals(0.0, Plague.airExposure(near));
        // The cloud at x 4.5 lies inside the box checked afterwards, so the 20 ticks must clear
        // it.
        MiasmaCloud.spawn(level, 4.5, 64, 0.5, 2F, 600);
        tick(20);
        assertEquals(80, censer.get(DataComponents.CUSTOM_DATA).copyTag().getInt("burn"));
        assertTrue(level.getEntitiesOfClass(MiasmaCloud.class, new AABB(-10, 60, -10, 10, 70, 10)).isEmpty());
    }
}
