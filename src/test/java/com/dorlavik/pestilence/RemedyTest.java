/*
 * Tests the remedies, the physician's kit, the lancet and the leech jar. A player named Doc either
 * uses an item on himself through useItem or on a target through interactOn, and the patients are
 * villagers spawned one block east of him. Each case first forces a disease and stage with
 * Plague.force and puts a fresh stack in the main hand. It then checks the printed message,
 * whether the target is still sick, the plague stage, the stack counts, the returned containers
 * and the tool durability, using the shared helpers.
 */
package com.dorlavik.pestilence;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dorlavik.pestilence.disease.Disease;

import java.util.EnumSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;

/** Remedies, the physician's kit, the lancet and the leeches. */
class RemedyTest extends GameTest {

    private static final InteractionHand MAIN = InteractionHand.MAIN_HAND;

    /**
     * Places the player at a fixed spot exactly one block west of where villager() spawns each
     * patient.
     */
    private ServerPlayer doc() {
        ServerPlayer doc = join("Doc");
        doc.moveTo(0.5, 64, 0.5);
        return doc;
    }

    private Villager villager(Disease disease, int stage) {
        Villager v = spawn(EntityType.VILLAGER, 1.5, 64, 0.5);
        // Forcing sets the disease and stage directly, so each test starts from a known state
        // without waiting for infection.
        Plague.force(v, disease, stage);
        return v;
    }

    /**
     * Sums glass bottles over every main-inventory stack, so a returned bottle counts wherever it
     * was placed.
     */
    private static int bottles(ServerPlayer p) {
        return p.getInventory().items.stream().filter(s -> s.is(Items.GLASS_BOTTLE)).mapToInt(ItemStack::getCount).sum();
    }

    /**
     * Returns the plague effect's amplifier, or -1 when healthy. This keeps stage 0, where the
     * target is still sick, apart from cured.
     */
    private static int stage(net.minecraft.world.entity.LivingEntity e) {
        return Plague.isSick(e) ? e.getEffect(ModRegistry.PLAGUE).getAmplifier() : -1;
    }

    /** Drunk for oneself it cures and the bottle comes back; on another the wrong one says so, the right one cures. */
    @Test
    void remedyCuresSelfOrAnotherAndReturnsTheContainer() {
        ServerPlayer doc = doc();
        Plague.force(doc, Disease.PNEUMONIC, 1);
        doc.setItemInHand(MAIN, new ItemStack(ModRegistry.FOUR_THIEVES_VINEGAR.get()));
        String out = printed(() -> doc.useItem(MAIN));
        assertTrue(out.contains("The remedy takes hold"), out);
        assertFalse(Plague.isSick(doc));
        assertTrue(doc.hasEffect(ModRegistry.IMMUNITY));
        // Drunk from a single-item stack, the hand ends up holding the empty glass bottle.
        assertTrue(doc.getMainHandItem().is(Items.GLASS_BOTTLE), doc.getMainHandItem().toString());

        Villager patient = villager(Disease.BUBONIC, 1);
        doc.setItemInHand(MAIN, new ItemStack(ModRegistry.WORMWOOD_TINCTURE.get(), 2));
        out = printed(() -> doc.interactOn(patient, MAIN));
        assertTrue(out.contains("This remedy does nothing for that disease."), out);
        assertTrue(Plague.isSick(patient));
        // The count drops from 2 to 1 and one bottle arrives, so the wrong remedy still uses up a
        // dose even though the villager stays sick.
        assertEquals(1, doc.getMainHandItem().getCount());
        assertEquals(1, bottles(doc));

        doc.setItemInHand(MAIN, new ItemStack(ModRegistry.PLAGUE_POULTICE.get()));
        out = printed(() -> doc.interactOn(patient, MAIN));
        assertTrue(out.contains("The remedy takes hold"), out);
        assertFalse(Plague.isSick(patient));
        // Used on another with the last item, the main hand is left empty.
        assertTrue(doc.getMainHandItem().isEmpty());

        // The last dose from the first hotbar slot still gives its container back.
        ServerPlayer sick = join("Sick");
        Plague.force(sick, Disease.DYSENTERY, 1);
        doc.setItemInHand(MAIN, new ItemStack(ModRegistry.HERBAL_BROTH.get()));
        doc.interactOn(sick, MAIN);
        assertFalse(Plague.isSick(sick));
        // The bowl from the broth's last dose must land somewhere in the inventory.
        assertTrue(doc.getInventory().items.stream().anyMatch(s -> s.is(Items.BOWL)));
    }

    /** The cure table: each remedy cures exactly its diseases (theriac all); a healthy drinker is told so. */
    @Test
    void eachRemedyCuresOnlyItsDiseases() {
        ServerPlayer doc = doc();
        // Maps each remedy to the diseases it must cure; theriac maps to every Disease value.
        Map<Item, Set<Disease>> cures = Map.of(
                ModRegistry.FOUR_THIEVES_VINEGAR.get(), EnumSet.of(Disease.PNEUMONIC),
                ModRegistry.PLAGUE_POULTICE.get(), EnumSet.of(Disease.BUBONIC),
                ModRegistry.WORMWOOD_TINCTURE.get(), EnumSet.of(Disease.SEPTICEMIC),
                ModRegistry.HERBAL_BROTH.get(), EnumSet.of(Disease.DYSENTERY, Disease.SWEATING),
                ModRegistry.THERIAC.get(), EnumSet.allOf(Disease.class));
        // Every remedy is tried against every disease. The player is expected to be sick
        // afterwards exactly when that disease is missing from the remedy's set.
        cures.forEach((remedy, diseases) -> {
            for (Disease disease : Disease.values()) {
                // Re-forcing at stage 2 each round resets the player whether or not the previous
                // dose cured him.
                Plague.force(doc, disease, 2);
                doc.setItemInHand(MAIN, new ItemStack(remedy));
                doc.useItem(MAIN);
                assertEquals(!diseases.contains(disease), Plague.isSick(doc), remedy + " on " + disease);
            }
        });
        Plague.cure(doc);
        doc.setItemInHand(MAIN, new ItemStack(ModRegistry.HERBAL_BROTH.get()));
        String out = printed(() -> doc.useItem(MAIN));
        assertTrue(out.contains("There is no sickness here to cure."), out);
        // Drunk while healthy, the broth is still spent and leaves its bowl.
        assertTrue(doc.getMainHandItem().is(Items.BOWL));
    }

    /** The kit names disease, stage and treatment; healthy or immune otherwise; each use costs durability. */
    @Test
    void kitDiagnosesSelfAndOthers() {
        ServerPlayer doc = doc();
        // The kit stack is kept in a variable so that its damage can be read after all three uses.
        ItemStack kit = new ItemStack(ModRegistry.PHYSICIANS_KIT.get());
        doc.setItemInHand(MAIN, kit);
        Plague.force(doc, Disease.SEPTICEMIC, 2);
        String out = printed(() -> doc.useItem(MAIN));
        assertTrue(out.contains("Examined yourself: Septicemic"), out);
        // Septicemic at stage 2 is expected to print as the Buboes stage, with wormwood tincture
        // as its cure.
        assertTrue(out.contains(", Buboes stage."), out);
        assertTrue(out.contains("Cure: wormwood tincture."), out);
        // Examining a patient marks the ailment as diagnosed.
        assertTrue(Plague.ailment(doc).diagnosed());

        Villager healthy = spawn(EntityType.VILLAGER, 1.5, 64, 0.5);
        out = printed(() -> doc.interactOn(healthy, MAIN));
        assertTrue(out.contains("Examined Villager: healthy."), out);

        Plague.cure(doc);
        out = printed(() -> doc.useItem(MAIN));
        // A remedy cure leaves immunity, which the kit reports as 11 more minutes right after
        // curing.
        assertTrue(out.contains("Examined yourself: healthy, and immune for 11 more minutes."), out);
        // Three examinations (self, villager, self) leave a damage value of 3, one per use.
        assertEquals(3, kit.getDamageValue());
    }

    /** The lancet eases bubonic buboes, the leeches septicemia; both hurt, and are useless elsewhere. */
    @Test
    void lancetAndLeechesLowerTheStageWhenTheyFit() {
        ServerPlayer doc = doc();
        ItemStack lancet = new ItemStack(ModRegistry.LANCET.get());
        doc.setItemInHand(MAIN, lancet);
        Plague.force(doc, Disease.BUBONIC, 2);
        float health = doc.getHealth();
        String out = printed(() -> doc.useItem(MAIN));
        assertTrue(out.contains("The buboes are lanced."), out);
        assertEquals(1, stage(doc));
        // A successful lance costs 2 health.
        assertEquals(health - 2F, doc.getHealth(), 0.01F);
        out = printed(() -> doc.useItem(MAIN));
        assertTrue(out.contains("There are no ripe buboes to lance."), out);
        assertEquals(1, stage(doc));
        // Two uses, one successful and one refused at stage 1, give a damage of 2, so a refused
        // lance still wears the lancet.
        assertEquals(2, lancet.getDamageValue());

        Plague.force(doc, Disease.SEPTICEMIC, 1);
        doc.setItemInHand(MAIN, new ItemStack(ModRegistry.LEECH_JAR.get()));
        out = printed(() -> doc.useItem(MAIN));
        assertTrue(out.contains("The leeches draw off the tainted blood."), out);
        // Leeches lower septicemic stage 1 to 0. The player is still sick, which is why stage()
        // returns 0 and not -1.
        assertEquals(0, stage(doc));
        // No bottle existed before this, so the count of 1 is the container returned by the single
        // jar.
        assertEquals(1, bottles(doc), "the last jar's bottle comes back");

        Villager patient = villager(Disease.SEPTICEMIC, 0);
        doc.setItemInHand(MAIN, new ItemStack(ModRegistry.LEECH_JAR.get(), 2));
        out = printed(() -> doc.interactOn(patient, MAIN));
        assertTrue(out.contains("The leeches draw off the tainted blood."), out);
        // At stage 0 the leeches clear the disease entirely, not just lower the stage.
        assertFalse(Plague.isSick(patient));
        assertEquals(1, doc.getMainHandItem().getCount());
        // With two jars, one stays in hand and a second bottle joins the first.
        assertEquals(2, bottles(doc));
    }

    /** The treatment rules: lancet only bubonic stage 2, leeches only septicemic; pain never below 2 health. */
    @Test
    void treatmentsFitOnlyTheirDiseaseAndSpareTheLastHealth() {
        ServerPlayer doc = doc();
        Plague.force(doc, Disease.PNEUMONIC, 2);
        doc.setItemInHand(MAIN, new ItemStack(ModRegistry.LANCET.get()));
        doc.useItem(MAIN);
        // The lancet leaves pneumonic stage 2 unchanged.
        assertEquals(2, stage(doc));
        Plague.force(doc, Disease.SEPTICEMIC, 2);
        doc.useItem(MAIN);
        // The lancet also leaves septicemic stage 2 unchanged.
        assertEquals(2, stage(doc));
        Villager patient = villager(Disease.SEPTICEMIC, 2);
        patient.setHealth(3F);
        doc.setItemInHand(MAIN, new ItemStack(ModRegistry.LEECH_JAR.get()));
        doc.interactOn(patient, MAIN);
        assertEquals(1, stage(patient));
        // Starting from 3 health, the villager ends at 2 while its stage still drops to 1.
        assertEquals(2F, patient.getHealth(), 0.01F);
        Plague.force(doc, Disease.BUBONIC, 2);
        doc.setItemInHand(MAIN, new ItemStack(ModRegistry.LEECH_JAR.get()));
        String out = printed(() -> doc.useItem(MAIN));
        assertTrue(out.contains("The leeches find nothing to draw."), out);
        // Leeches on bubonic stage 2 are refused and leave the stage unchanged.
        assertEquals(2, stage(doc));
    }
}
