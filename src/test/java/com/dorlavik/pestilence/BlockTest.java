/*
 * Drives the mod's blocks in a live test level: each test places a block at AT, sets the config
 * values its checks depend on, acts through a joined player with use, then advances time with tick
 * and reads back block state, nearby entities or plague points. Config values are set before the
 * block is placed or used, so the brazier, nests and pyre run with them. The timing checks only
 * hold because the tick counts match the configured stage and fuel lengths.
 */
package com.dorlavik.pestilence;

import static com.dorlavik.pestilence.ApothecaryTest.use;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dorlavik.pestilence.block.CryptSealBlock;
import com.dorlavik.pestilence.block.HerbBrazierBlock;
import com.dorlavik.pestilence.block.NestBlock;
import com.dorlavik.pestilence.block.PyreBlock;
import com.dorlavik.pestilence.disease.Consecration;
import com.dorlavik.pestilence.entity.Corpse;
import com.dorlavik.pestilence.entity.MiasmaCloud;
import com.dorlavik.pestilence.entity.boss.Gravewarden;
import com.dorlavik.pestilence.phase.PestilenceData;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.GameType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.Test;

/** The brazier, the pyre, the crypt seal, the plague cross and herbs. */
class BlockTest extends GameTest {
    /**
     * Every test places its block here or offsets from it; y 64 is also the height corpses and
     * players are moved to.
     */
    static final BlockPos AT = new BlockPos(3, 64, 3);

    /** A herb lights the brazier; within its radius miasma is cleared, blight healed, nests frozen. */
    @Test
    void fuelledBrazierClearsMiasmaHealsBlightFreezesNests() {
        // A radius of 2 matches the 5 by 5 blighted floor laid below, so the floor and the inside
        // nest at offset (1, 0, 1) are in reach, while the outside nest 20 blocks away is not.
        PestConfig.BRAZIER_RADIUS.set(2);
        // The 40 and 160 ticks waited below add up to exactly one 200-tick stage, so the unfrozen
        // nest goes up to stage 2 while the frozen one stays at 1.
        PestConfig.NEST_STAGE_TICKS.set(200);
        level.setBlock(AT, ModRegistry.HERB_BRAZIER.get().defaultBlockState(), 3);
        // betweenClosed includes both corners, so -2..2 in x and z gives the 25 blocks, one level
        // below the brazier, that the blight count is compared against.
        for (BlockPos p : BlockPos.betweenClosed(AT.offset(-2, -1, -2), AT.offset(2, -1, 2))) {
            level.setBlock(p, ModRegistry.BLIGHTED_SOIL.get().defaultBlockState(), 3);
        }
        BlockPos inside = AT.offset(1, 0, 1);
        BlockPos outside = AT.offset(20, 0, 0);
        level.setBlock(inside, ModRegistry.RAT_WARREN.get().defaultBlockState(), 3);
        level.setBlock(outside, ModRegistry.RAT_WARREN.get().defaultBlockState(), 3);
        // The cloud sits one block above the brazier, inside the box inflated by 3 that is
        // searched after 40 ticks.
        MiasmaCloud.spawn(level, AT.getX() + 0.5, AT.getY() + 1, AT.getZ() + 0.5, 2F, 1000);
        ServerPlayer player = join("Warden");
        // Using the herb on the brazier is what lights it, so LIT is checked straight after.
        use(player, AT, new ItemStack(ModRegistry.HERB_ITEMS.get("sage").get()));
        assertTrue(level.getBlockState(AT).getValue(HerbBrazierBlock.LIT));

        tick(40);
        assertTrue(level.getEntitiesOfClass(MiasmaCloud.class, new AABB(AT).inflate(3)).isEmpty());
        // Any count under the 25 laid means at least one block was healed, so the check doesn't
        // depend on how many the brazier reaches in 40 ticks.
        assertTrue(level.placedBlocks().values().stream().filter(b -> b.is(ModRegistry.BLIGHTED_SOIL.get())).count() < 25,
                "healed some of the 25 blighted blocks around it");
        tick(160);
        assertEquals(1, level.getBlockState(inside).getValue(NestBlock.STAGE), "frozen within the radius");
        assertEquals(2, level.getBlockState(outside).getValue(NestBlock.STAGE), "grows outside it");
    }

    /** Brazier fuel tops out at four herbs' worth; burnt out, it goes dark and nests grow again. */
    @Test
    void brazierFuelCapAndBurnOut() {
        // At 20 ticks a herb, the four-herb cap gives 80 ticks of fuel, the length checked below.
        PestConfig.BRAZIER_FUEL_TICKS.set(20);
        PestConfig.NEST_STAGE_TICKS.set(200);
        level.setBlock(AT, ModRegistry.HERB_BRAZIER.get().defaultBlockState(), 3);
        BlockPos nest = AT.offset(1, 0, 0);
        level.setBlock(nest, ModRegistry.RAT_WARREN.get().defaultBlockState(), 3);
        ServerPlayer player = join("Stoker");
        // One stack of six used six times: the brazier takes one per use up to four and refuses
        // the rest, leaving 2.
        ItemStack rue = new ItemStack(ModRegistry.HERB_ITEMS.get("rue").get(), 6);
        for (int i = 0; i < 6; i++) use(player, AT, rue);
        assertEquals(2, rue.getCount(), "four herbs taken, the fifth and sixth refused");
        // After 79 ticks one tick of fuel is left, so it must still be lit; the single next tick
        // burns it out.
        tick(79);
        assertTrue(level.getBlockState(AT).getValue(HerbBrazierBlock.LIT));
        tick(1);
        assertFalse(level.getBlockState(AT).getValue(HerbBrazierBlock.LIT), "80 ticks of fuel burnt");
        // Dark, the brazier no longer freezes the nest beside it, so one full 200-tick stage takes
        // it to stage 2.
        tick(200);
        assertEquals(2, level.getBlockState(nest).getValue(NestBlock.STAGE));
    }

    /** Flint and steel lights the pyre; a corpse near it burns to points, a deed and ashes_to_ashes. */
    @Test
    void litPyreBurnsCorpsesToPointsAndDeeds() {
        // Points start at 50 so the burn's award can be checked as an exact sum.
        PestilenceData.get(server).set(server, 50);
        level.setBlock(AT, ModRegistry.PYRE.get().defaultBlockState(), 3);
        // This corpse lies 2 blocks from the pyre; the one made below at 8 blocks is the one
        // expected to survive.
        Corpse.place(level, EntityType.COW, 0, AT.getX() + 2.5, 64, AT.getZ() + 0.5, 0);
        Corpse far = ModRegistry.CORPSE.get().create(level);
        far.moveTo(AT.getX() + 8.5, 64, AT.getZ() + 0.5);
        level.addFreshEntity(far);
        ServerPlayer player = join("Burner");
        ServerPlayer priest = join("Priest"); // nearest to the corpse, so credited, creative or not
        priest.setGameMode(GameType.CREATIVE);
        priest.moveTo(AT.getX() + 3.5, 64, AT.getZ() + 0.5);
        // The cleaver sits in inventory slot 5 rather than in hand, and its deed count is read
        // back from that same slot.
        priest.getInventory().items.set(5, new ItemStack(ModRegistry.CONSECRATED_CLEAVER.get()));
        ItemStack flint = new ItemStack(Items.FLINT_AND_STEEL);
        // Lighting costs the flint and steel one point of durability, checked as a damage value of
        // 1.
        use(player, AT, flint);
        assertTrue(level.getBlockState(AT).getValue(PyreBlock.LIT));
        assertEquals(1, flint.getDamageValue());

        // Twenty ticks of margin on top of one corpse's burn time; the output of that stretch is
        // kept to find the advancement message.
        String out = printed(() -> tick(20 + PestConfig.CORPSE_BURN_TICKS.get()));
        // The box reaches 10 blocks, so it still holds the far corpse at 8; a count of 1 means
        // only the near one burned.
        assertEquals(1, level.getEntitiesOfClass(Corpse.class, new AABB(AT).inflate(10)).size(), "only the far one left");
        assertFalse(far.isBurning());
        assertEquals(50 + PestConfig.POINTS_CORPSE_BURN.get(), PestilenceData.get(server).points(), 1e-9);
        assertEquals(1, Consecration.deeds(priest.getInventory().items.get(5)));
        assertTrue(out.contains("Priest has made the advancement [Ashes to Ashes]"), out);
        assertFalse(level.getEntitiesOfClass(ItemEntity.class, new AABB(AT).inflate(5),
                e -> e.getItem().is(Items.BONE_MEAL)).isEmpty());
    }

    /** Using the seal breaks it and wakes one Gravewarden against the player; a broken seal does nothing. */
    @Test
    void cryptSealWakesTheGravewardenOnce() {
        level.setBlock(AT, ModRegistry.CRYPT_SEAL.get().defaultBlockState(), 3);
        ServerPlayer player = join("Robber");
        // An empty hand is enough to break the seal; the message is taken from what was printed
        // during that use.
        String out = printed(() -> use(player, AT, ItemStack.EMPTY));
        assertTrue(out.contains("The crypt seal breaks. The Gravewarden wakes!"), out);
        assertTrue(level.getBlockState(AT).getValue(CryptSealBlock.BROKEN));
        var wardens = level.getEntitiesOfClass(Gravewarden.class, new AABB(AT).inflate(3));
        assertEquals(1, wardens.size());
        // The woken Gravewarden targets the player who broke the seal.
        assertEquals(player, wardens.get(0).getTarget());
        // A second use on the broken seal must not wake another: the count stays at 1.
        use(player, AT, ItemStack.EMPTY);
        assertEquals(1, level.getEntitiesOfClass(Gravewarden.class, new AABB(AT).inflate(3)).size());
    }

    /** A herb planted on farmland grows as a crop and, ripe, gives two to four herbs. */
    @Test
    void herbsGrowAsCropsAndGiveHerbs() {
        BlockPos soil = AT.below();
        level.setBlock(soil, Blocks.FARMLAND.defaultBlockState(), 3);
        ServerPlayer player = join("Gardener");
        Item garlic = ModRegistry.HERB_ITEMS.get("garlic").get();
        // Using garlic on farmland plants it in the block above, which is AT.
        use(player, soil, new ItemStack(garlic));
        Block plant = ModRegistry.HERB_PLANTS.get("garlic").get();
        assertTrue(level.getBlockState(AT).is(plant));
        // A very high random tick speed is what lets 100 ticks bring the crop to its final age.
        level.randomTickSpeed = 4096;
        tick(100);
        assertTrue(((CropBlock) plant).isMaxAge(level.getBlockState(AT)));
        player.breakBlock(AT);
        // The yield is summed over every garlic item entity within 2 blocks, since the drop may be
        // split among several.
        int herbs = level.getEntitiesOfClass(ItemEntity.class, new AABB(AT).inflate(2)).stream()
                .filter(e -> e.getItem().is(garlic)).mapToInt(e -> e.getItem().getCount()).sum();
        assertTrue(herbs >= 2 && herbs <= 4, "herbs " + herbs);
    }
}
