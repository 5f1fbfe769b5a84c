/*
 * Tests plague spread between players placed at set distances on y 64, with contagion made certain
 * and regular by the BeforeEach setup. A carrier is made with Plague.force at a disease and stage,
 * time passes through tick, and Plague.isSick shows who caught it; airExposure and contactExposure
 * are also read directly to check what masks, censers, clouds, pomanders and garb take off.
 */
package com.dorlavik.pestilence;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dorlavik.pestilence.disease.Disease;
import com.dorlavik.pestilence.entity.FumigationCloud;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Contagion from carriers, and what lowers exposure to it. */
class ContagionTest extends GameTest {

    /**
     * Chance 1.0 and a 20-tick interval make each outcome certain after 20 or 40 ticks instead of
     * resting on random draws.
     */
    @BeforeEach
    void certainContagion() {
        PestConfig.CONTAGION_CHANCE.set(1.0);
        PestConfig.CONTAGION_INTERVAL.set(20);
    }

    /**
     * Joins a player and moves them to x, z on y 64, so distances between players follow from the
     * x and z given.
     */
    ServerPlayer at(String name, double x, double z) {
        ServerPlayer p = join(name);
        p.moveTo(x, 64, z);
        return p;
    }

    /** A stage-1 carrier gives the plague to people within the contagion radius, not beyond. */
    @Test
    void carrierSpreadsWithinTheRadius() {
        ServerPlayer carrier = at("Carrier", 0.5, 0.5);
        ServerPlayer near = at("Near", 3.5, 0.5);
        ServerPlayer far = at("Far", 9.5, 0.5);
        // The carrier is at stage 1; the near player catches the same disease at stage 0,
        // amplifier 0.
        Plague.force(carrier, Disease.PNEUMONIC, 1);
        tick(20);
        assertTrue(Plague.isSick(near));
        assertEquals(Disease.PNEUMONIC, Plague.disease(near));
        assertEquals(0, near.getEffect(ModRegistry.PLAGUE).getAmplifier());
        assertFalse(Plague.isSick(far));
        // Far stands 9 blocks away, outside the default radius; a radius of 10 takes it in on the
        // next interval.
        PestConfig.CONTAGION_RADIUS.set(10.0);
        tick(20);
        assertTrue(Plague.isSick(far));
    }

    /** Stage 0 carriers and the non-contagious diseases never spread. */
    @Test
    void incubatingAndNonContagiousCarriersDoNotSpread() {
        Plague.force(at("Incubating", 0.5, 0.5), Disease.BUBONIC, 0);
        List<ServerPlayer> near = new ArrayList<>(List.of(at("Near", 2.5, 0.5)));
        int x = 20;
        // Each carrier of these four diseases stands 20 blocks from the last, with its own
        // neighbour 2 blocks off.
        for (Disease d : new Disease[] {Disease.SEPTICEMIC, Disease.DYSENTERY, Disease.ROT, Disease.SWEATING}) {
            Plague.force(at(d.name(), x + 0.5, 0.5), d, 2);
            near.add(at("Near" + d.name(), x + 2.5, 0.5));
            x += 20;
        }
        // 40 ticks are two contagion intervals.
        tick(40);
        for (ServerPlayer p : near) assertFalse(Plague.isSick(p), p.getGameProfile().getName());
    }

    /** Mask, a lit censer within 4 blocks and a fumigation cloud seal the air; a pomander halves it. */
    @Test
    void maskCenserCloudAndPomanderLowerAirExposure() {
        ServerPlayer carrier = at("Carrier", 0.5, 0.5);
        ServerPlayer plain = at("Plain", 3.5, 0.5);
        ServerPlayer masked = at("Masked", -3.5, 0.5);
        masked.setItemSlot(EquipmentSlot.HEAD, new ItemStack(ModRegistry.PLAGUE_MASK.get()));
        ServerPlayer swinger = at("Swinger", 0.5, -3.5);
        ItemStack censer = new ItemStack(ModRegistry.CENSER.get());
        CompoundTag burn = new CompoundTag();
        // A burn count of 2000 in the stack's custom data keeps the censer lit for the whole test.
        burn.putInt("burn", 2000);
        censer.set(DataComponents.CUSTOM_DATA, CustomData.of(burn));
        swinger.setItemInHand(InteractionHand.MAIN_HAND, censer);
        // Censed stands 3 blocks from the swinger along x, within the censer's 4 blocks.
        ServerPlayer censed = at("Censed", 3.5, -3.5);
        // Out of the censer's 4 blocks: only the cloud shields it.
        ServerPlayer fumigated = at("Fumigated", -3.5, 3.5);
        FumigationCloud.spawn(level, -3.5, 64, 3.5);
        ServerPlayer immune = at("Immune", 3.5, 3.5);
        immune.addEffect(new MobEffectInstance(ModRegistry.IMMUNITY, 1000, 0));
        ServerPlayer pomander = at("Pomander", 20.5, 0.5);
        pomander.setItemInHand(InteractionHand.OFF_HAND, new ItemStack(ModRegistry.POMANDER.get()));

        // Plain is fully exposed at 1.0; the pomander in the off hand halves it to 0.5.
        assertEquals(1.0, Plague.airExposure(plain));
        assertEquals(0.5, Plague.airExposure(pomander));
        assertEquals(0.0, Plague.airExposure(censed));
        // Beyond stands 5 blocks from the swinger, past the censer's 4, so its exposure is back to
        // 1.0.
        assertEquals(1.0, Plague.airExposure(at("Beyond", 5.5, -3.5)), "censer reaches 4 blocks");
        // The carrier is infected only after the exposure readings, so those readings aren't
        // affected by it.
        Plague.force(carrier, Disease.PNEUMONIC, 1);
        tick(40);
        assertTrue(Plague.isSick(plain));
        // Immune is shielded by its effect; the other four by the mask, the censer or the cloud.
        for (ServerPlayer p : new ServerPlayer[] {masked, swinger, censed, fumigated, immune}) {
            assertFalse(Plague.isSick(p), p.getGameProfile().getName());
        }
    }

    /** The mask removes its configured share of contact exposure; each garb piece a third of the rest. */
    @Test
    void garbAndMaskLowerContactExposure() {
        ServerPlayer steve = join("Steve");
        assertEquals(1.0, Plague.contactExposure(steve), 1e-9);
        steve.setItemSlot(EquipmentSlot.CHEST, new ItemStack(ModRegistry.DOCTORS_COAT.get()));
        // The coat alone takes 0.5 / 3 off, a third of the half that the garb covers.
        assertEquals(1.0 - 0.5 / 3, Plague.contactExposure(steve), 1e-9);
        steve.setItemSlot(EquipmentSlot.LEGS, new ItemStack(ModRegistry.DOCTORS_TROUSERS.get()));
        steve.setItemSlot(EquipmentSlot.FEET, new ItemStack(ModRegistry.DOCTORS_BOOTS.get()));
        // All three pieces together take the full 0.5, leaving 0.5; the mask on top removes the
        // rest.
        assertEquals(0.5, Plague.contactExposure(steve), 1e-9);
        steve.setItemSlot(EquipmentSlot.HEAD, new ItemStack(ModRegistry.PLAGUE_MASK.get()));
        assertEquals(0.0, Plague.contactExposure(steve), 1e-9);
        steve.setItemSlot(EquipmentSlot.CHEST, ItemStack.EMPTY);
        steve.setItemSlot(EquipmentSlot.LEGS, ItemStack.EMPTY);
        steve.setItemSlot(EquipmentSlot.FEET, ItemStack.EMPTY);
        // With a 0.8 reduction the mask alone leaves 0.2 of contact exposure, while still sealing
        // the air to 0.
        PestConfig.MASK_BITE_REDUCTION.set(0.8);
        assertEquals(0.2, Plague.contactExposure(steve), 1e-9);
        assertEquals(0.0, Plague.airExposure(steve));
    }
}
