package com.dorlavik.pestilence;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dorlavik.pestilence.client.FlyParticle;
import com.dorlavik.pestilence.compat.Compat;
import com.dorlavik.pestilence.disease.Disease;

import com.momosoftworks.coldsweat.api.util.Temperature;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderers;
import net.minecraft.client.renderer.entity.EntityRenderers;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.fml.StandInLauncher;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.client.extensions.common.IClientItemExtensions;

import org.junit.jupiter.api.AfterEach;

import software.bernie.geckolib.renderer.GeoArmorRenderer;
import org.junit.jupiter.api.Test;

import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.client.CuriosRendererRegistry;

/** J62 client registrations, J63 Curios and Cold Sweat. */
class ClientCompatTest extends GameTest {

    /**
     * Restarts with the other mods loaded. Compat keeps what it found about them for the life of the
     * game's process; a real restart is a new process, so that memory goes with the old game.
     */
    void restartWith(String... mods) throws ReflectiveOperationException {
        restart(mods);
        forgetMods();
    }

    @AfterEach
    void forgetMods() throws ReflectiveOperationException {
        for (String name : List.of("curios", "coldSweat")) {
            var field = Compat.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    /** J62: every entity type, both item holders, the fly, the armour and (with Curios) the curios get their client parts. */
    @Test
    void clientRegistersRenderersParticlesAndModels() throws ReflectiveOperationException {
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
            assertTrue(IClientItemExtensions.of(armour).getHumanoidArmorModel(null, new ItemStack(armour), EquipmentSlot.HEAD,
                    new HumanoidModel<>()) instanceof GeoArmorRenderer, armour.toString());
        }

        restartWith("curios");
        StandInLauncher.modBus().post(new FMLClientSetupEvent());
        for (Item worn : List.of(ModRegistry.PLAGUE_MASK.get(), ModRegistry.PLAGUEBANE_AMULET.get(), ModRegistry.POMANDER.get(),
                ModRegistry.PHYSICIANS_MONOCLE.get(), ModRegistry.RAT_TAIL_BRACELET.get(), ModRegistry.CENSER.get())) {
            assertTrue(CuriosRendererRegistry.getRenderer(worn).isPresent(), worn.toString());
        }
    }

    /** J63: with Curios a charm counts from a curio slot (not from the pack); with Cold Sweat a hot body sweats and fever warms the core. */
    @Test
    void curioSlotsAndBodyTemperatureCount() throws ReflectiveOperationException {
        restartWith("curios", "cold_sweat");
        ServerPlayer wearer = join("Wearer");
        wearer.getInventory().add(new ItemStack(ModRegistry.PLAGUEBANE_AMULET.get()));
        assertTrue(wearer.addEffect(new MobEffectInstance(ModRegistry.DREAD, 100)));
        wearer.removeEffect(ModRegistry.DREAD);
        CuriosApi.getCuriosInventory(wearer).orElseThrow()
                .setEquippedCurio("charm", 0, new ItemStack(ModRegistry.PLAGUEBANE_AMULET.get()));
        assertFalse(wearer.addEffect(new MobEffectInstance(ModRegistry.DREAD, 100)));

        PestConfig.SWEATING_CHANCE.set(1.0);
        ServerPlayer hot = join("Hot");
        ServerPlayer cool = join("Cool");
        Temperature.set(hot, Temperature.Trait.BASE, 60);
        Temperature.set(cool, Temperature.Trait.BASE, 40);
        hot.tickCount = 599;
        cool.tickCount = 599;
        tick(1);
        assertEquals(Disease.SWEATING, Plague.disease(hot));
        assertTrue(Plague.isSick(hot));
        assertFalse(Plague.isSick(cool));

        Plague.force(cool, Disease.BUBONIC, 1);
        tick(40);
        assertEquals(1.5, Temperature.get(cool, Temperature.Trait.CORE), 1e-9);
    }
}
