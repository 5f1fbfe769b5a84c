/*
 * Tests the censer, censer flail, consecrated cleaver, gravedigger's spade, bone saw, quicklime
 * and pyre torch, using a player named Monk standing at the origin. The censer's fuel is read and
 * overwritten through the integer "burn" in the stack's custom data, and the cleaver's progress
 * through the integer "deeds". Corpses are cow corpses placed one block apart along the x axis,
 * each handled by a different tool. PestilenceData points are set to 100 first so the drop caused
 * by each disposal can be checked. The NEAR box is used to count miasma clouds and dropped items.
 */
package com.dorlavik.pestilence;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dorlavik.pestilence.disease.Consecration;
import com.dorlavik.pestilence.disease.Disease;
import com.dorlavik.pestilence.entity.Corpse;
import com.dorlavik.pestilence.entity.MiasmaCloud;
import com.dorlavik.pestilence.entity.PlagueRat;
import com.dorlavik.pestilence.entity.vermin.VerminCloud;
import com.dorlavik.pestilence.item.CenserItem;
import com.dorlavik.pestilence.phase.PestilenceData;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.Test;

/** The censer, censer flail, consecrated cleaver, spade, bone saw, quicklime and pyre torch. */
class ToolTest extends GameTest {

    private static final InteractionHand MAIN = InteractionHand.MAIN_HAND;
    /**
     * Spans 20 by 10 by 20 blocks around the origin, enough to cover every spawn in these tests,
     * the farthest of which is at x = 9.5.
     */
    private static final AABB NEAR = new AABB(-10, 60, -10, 10, 70, 10);

    private ServerPlayer player() {
        ServerPlayer p = join("Monk");
        p.moveTo(0.5, 64, 0.5);
        return p;
    }

    /**
     * Reads the "burn" value from the stack's custom data, using an empty tag when there is none.
     * CompoundTag.getInt yields 0 for a missing key.
     */
    private static int burn(ItemStack censer) {
        return censer.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag().getInt("burn");
    }

    /**
     * Replaces the whole custom-data tag with a single key, so any other stored keys are dropped.
     */
    private static void setInt(ItemStack stack, String key, int value) {
        CompoundTag tag = new CompoundTag();
        tag.putInt(key, value);
        stack.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
    }

    private static int count(ServerPlayer p, Item item) {
        return p.getInventory().items.stream().filter(s -> s.is(item)).mapToInt(ItemStack::getCount).sum();
    }

    private Corpse corpse(double x) {
        Corpse.place(level, EntityType.COW, 0, x, 64, 0.5, 0F);
        // Looks up the corpse just placed through a one-block box around x; get(0) throws if no
        // corpse is found there.
        return level.getEntitiesOfClass(Corpse.class, new AABB(x - 0.5, 63, 0, x + 0.5, 66, 1)).get(0);
    }

    private int miasma() {
        return level.getEntitiesOfClass(MiasmaCloud.class, NEAR).size();
    }

    /**
     * Joins the tooltip lines with "|", so the assertions can match several lines as one prefix.
     */
    private static String tooltip(ItemStack stack) {
        List<Component> lines = new ArrayList<>();
        stack.getItem().appendHoverText(stack, Item.TooltipContext.EMPTY, lines, TooltipFlag.NORMAL);
        return String.join("|", lines.stream().map(Component::getString).toList());
    }

    /** Lit with fuel, it burns down a second at a time, relights from fuel, clears miasma and seals the air near it. */
    @Test
    void censerLitBurnsDownClearsMiasmaAndSealsTheAir() {
        ServerPlayer p = player();
        ItemStack censer = new ItemStack(ModRegistry.CENSER.get());
        p.setItemInHand(MAIN, censer);
        String out = printed(() -> p.useItem(MAIN));
        assertTrue(out.contains("You have nothing to burn in the censer."), out);
        assertFalse(CenserItem.isLit(censer));

        p.getInventory().add(new ItemStack(Items.CHARCOAL, 2));
        p.useItem(MAIN);
        // Lighting takes one of the two charcoal and sets the burn counter to 2400.
        assertEquals(2400, burn(censer));
        assertEquals(1, count(p, Items.CHARCOAL));
        Villager near = spawn(EntityType.VILLAGER, 3.5, 64, 0.5);
        Villager far = spawn(EntityType.VILLAGER, 8.5, 64, 0.5);
        // The villager 3 blocks from the censer has no air exposure, while the one 8 blocks away
        // keeps the full 1.0.
        assertEquals(0.0, Plague.airExposure(near));
        assertEquals(1.0, Plague.airExposure(far));
        MiasmaCloud.spawn(level, 4.5, 64, 0.5, 2F, 600);
        tick(20);
        // Twenty ticks lower the burn counter by 20 (2400 to 2380) and remove the miasma cloud
        // spawned 4 blocks away.
        assertEquals(2380, burn(censer));
        assertEquals(0, miasma());

        setInt(censer, "burn", 20);
        tick(20);
        // With 20 burn left and one charcoal in the inventory, running out relights the censer to
        // 2400 and uses up that charcoal.
        assertEquals(2400, burn(censer));
        assertEquals(0, count(p, Items.CHARCOAL));
        setInt(censer, "burn", 20);
        tick(20);
        // With no fuel left, the censer goes out and the nearby villager's exposure returns to
        // 1.0.
        assertFalse(CenserItem.isLit(censer));
        assertEquals(1.0, Plague.airExposure(near));
    }

    /** A flail hit next to a flea cloud shreds the cloud and dispels miasma; farther ones stay. */
    @Test
    void censerFlailHitShredsVerminCloudsAndClearsMiasma() {
        ServerPlayer p = player();
        p.setItemInHand(MAIN, new ItemStack(ModRegistry.CENSER_FLAIL.get()));
        PlagueRat rat = spawn(ModRegistry.PLAGUE_RAT.get(), 2.5, 64, 0.5);
        VerminCloud fleas = spawn(ModRegistry.FLEA_CLOUD.get(), 4.5, 64, 0.5);
        VerminCloud farFleas = spawn(ModRegistry.FLEA_CLOUD.get(), 9.5, 64, 0.5);
        MiasmaCloud.spawn(level, 2.5, 64, 2.5, 2F, 600);
        // The hit lands on the rat at x = 2.5. The flea cloud 2 blocks beyond it dies, the one 7
        // blocks beyond it survives, and the miasma beside the rat is cleared.
        p.attack(rat);
        assertFalse(fleas.isAlive());
        assertTrue(farFleas.isAlive());
        assertEquals(0, miasma());
    }

    /** Deeds (a cure of another, a burial) raise the cleaver's level, shown in the tooltip, glinting from 3. */
    @Test
    void cleaverDeedsRaiseItsLevel() {
        ServerPlayer p = player();
        ItemStack cleaver = new ItemStack(ModRegistry.CONSECRATED_CLEAVER.get());
        setInt(cleaver, "deeds", 8);
        // The cleaver sits in slot 1 rather than in hand, so deeds must reach a cleaver anywhere
        // in the inventory.
        p.getInventory().items.set(1, cleaver);
        assertTrue(tooltip(cleaver).startsWith("Consecration level 1|Deeds: 8 / 10|"), tooltip(cleaver));

        Villager patient = spawn(EntityType.VILLAGER, 1.5, 64, 0.5);
        Plague.force(patient, Disease.BUBONIC, 0);
        p.setItemInHand(MAIN, new ItemStack(ModRegistry.PLAGUE_POULTICE.get()));
        String out = printed(() -> p.interactOn(patient, MAIN));
        assertTrue(out.contains("Your cleaver reaches consecration level 2!"), out);
        // Curing another took deeds from 8 to 10, so the cure counted 2 deeds and crossed the
        // level-2 threshold of 10.
        assertTrue(tooltip(cleaver).startsWith("Consecration level 2|Deeds: 10 / 30"), tooltip(cleaver));
        assertFalse(cleaver.getItem().isFoil(cleaver));

        setInt(cleaver, "deeds", 29);
        p.setItemInHand(MAIN, new ItemStack(ModRegistry.GRAVEDIGGERS_SPADE.get()));
        // With 29 deeds, burying one corpse is enough to reach the level-3 threshold of 30.
        out = printed(() -> p.interactOn(corpse(2.5), MAIN));
        assertTrue(out.contains("Your cleaver reaches consecration level 3!"), out);
        // The glint appears from level 3, while level 2 still showed none.
        assertTrue(cleaver.getItem().isFoil(cleaver));
    }

    /** Consecration thresholds 10, 30, 60, 100: level-ups announced only when crossed; the top grants the advancement. */
    @Test
    void consecrationLevelsFollowTheDeedThresholds() {
        ServerPlayer p = player();
        ItemStack a = new ItemStack(ModRegistry.CONSECRATED_CLEAVER.get());
        ItemStack b = new ItemStack(ModRegistry.CONSECRATED_CLEAVER.get());
        p.getInventory().items.set(1, a);
        p.getInventory().items.set(2, b);
        assertEquals(1, Consecration.level(a));
        // Each step holds the deeds added, the expected level and the expected next threshold,
        // with -1 once maxed out. The running total goes 9, 10, 29, 30, 60, 99, 100, giving levels
        // 1, 2, 2, 3, 4, 4, 5.
        int[][] steps = {{9, 1, 10}, {1, 2, 30}, {19, 2, 30}, {1, 3, 60}, {30, 4, 100}, {39, 4, 100}, {1, 5, -1}};
        int before = 1;
        for (int[] step : steps) {
            String out = printed(() -> Consecration.deed(p, step[0]));
            assertEquals(step[1], Consecration.level(a), "after +" + step[0]);
            // Both cleavers in the inventory gain the same level from a single deed.
            assertEquals(step[1], Consecration.level(b));
            assertEquals(step[2], Consecration.next(a));
            // The level-up message must appear exactly when the level rose above the previous
            // step's level.
            assertEquals(step[1] > before, out.contains("Your cleaver reaches consecration level " + step[1]), out);
            // The advancement message must appear only at level 5.
            assertEquals(step[1] == 5, out.contains("has made the advancement"), out);
            before = step[1];
        }
        assertTrue(tooltip(a).startsWith("Consecration level 5|Fully consecrated"), tooltip(a));
    }

    /** The spade reaches farther; saw, quicklime, pyre torch and spade each deal with a corpse. */
    @Test
    void spadeReachAndCorpseTools() {
        ServerPlayer p = player();
        p.addEffect(new MobEffectInstance(ModRegistry.IMMUNITY, 6000, 0));
        PestilenceData data = PestilenceData.get(server);
        // Starts the points at 100. The checks below then show a burial costs 3, quicklime 6 and a
        // burned corpse 6 more.
        data.set(server, 100);
        ItemStack spade = new ItemStack(ModRegistry.GRAVEDIGGERS_SPADE.get());
        p.setItemInHand(MAIN, spade);
        tick(1);
        // After one tick with the spade held, entity reach is 4.5 and block reach is 5.5.
        assertEquals(4.5, p.getAttributeValue(Attributes.ENTITY_INTERACTION_RANGE), 1e-6);
        assertEquals(5.5, p.getAttributeValue(Attributes.BLOCK_INTERACTION_RANGE), 1e-6);
        Corpse buried = corpse(2.5);
        p.interactOn(buried, MAIN);
        assertTrue(buried.isRemoved());
        assertEquals(1, spade.getDamageValue());
        assertEquals(97, data.points(), 1e-6);

        ItemStack saw = new ItemStack(ModRegistry.BONE_SAW.get());
        p.setItemInHand(MAIN, saw);
        Corpse sawn = corpse(3.5);
        p.interactOn(sawn, MAIN);
        assertTrue(sawn.isRemoved());
        // The saw takes 2 durability per corpse and drops a stack of at least two bones.
        assertEquals(2, saw.getDamageValue());
        assertTrue(level.getEntitiesOfClass(ItemEntity.class, NEAR).stream()
                .anyMatch(e -> e.getItem().is(Items.BONE) && e.getItem().getCount() >= 2));

        p.setItemInHand(MAIN, new ItemStack(ModRegistry.QUICKLIME.get(), 2));
        Corpse limed = corpse(4.5);
        p.interactOn(limed, MAIN);
        assertTrue(limed.isRemoved());
        // Quicklime uses one of the two items in the stack.
        assertEquals(1, p.getMainHandItem().getCount());
        assertEquals(91, data.points(), 1e-6);

        ItemStack torch = new ItemStack(ModRegistry.PYRE_TORCH.get());
        p.setItemInHand(MAIN, torch);
        Corpse burnt = corpse(5.5);
        p.interactOn(burnt, MAIN);
        assertTrue(burnt.isBurning());
        assertEquals(1, torch.getDamageValue());
        // Lighting only sets the corpse burning; it is removed, and bone meal dropped, after the
        // configured number of burn ticks.
        tick(PestConfig.CORPSE_BURN_TICKS.get());
        assertTrue(burnt.isRemoved());
        assertEquals(85, data.points(), 1e-6);
        assertTrue(level.getEntitiesOfClass(ItemEntity.class, NEAR).stream().anyMatch(e -> e.getItem().is(Items.BONE_MEAL)));
    }
}
