// Stand-in for Minecraft 1.21.1: villager trades per profession and level, gathered from VillagerTradesEvent.
package net.minecraft.world.entity.npc;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import it.unimi.dsi.fastutil.ints.Int2ObjectMap;
import it.unimi.dsi.fastutil.ints.Int2ObjectOpenHashMap;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.trading.MerchantOffer;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.village.VillagerTradesEvent;

/** The stand-in has no vanilla trades: each profession's lists are what the event's listeners add. */
public final class VillagerTrades {
    private VillagerTrades() {
    }

    /** Profession to level (1 to 5) to listings; filled by {@link #gather()}. */
    public static final Map<VillagerProfession, Int2ObjectMap<ItemListing[]>> TRADES = new HashMap<>();

    /** Posts one VillagerTradesEvent per registered profession and keeps the lists; the launcher calls it once the data is loaded. */
    public static void gather() {
        TRADES.clear();
        for (VillagerProfession profession : BuiltInRegistries.VILLAGER_PROFESSION) {
            Int2ObjectMap<List<ItemListing>> lists = new Int2ObjectOpenHashMap<>();
            for (int level = 1; level <= 5; level++) lists.put(level, new ArrayList<>());
            NeoForge.EVENT_BUS.post(new VillagerTradesEvent(lists, profession));
            Int2ObjectMap<ItemListing[]> kept = new Int2ObjectOpenHashMap<>();
            lists.forEach((level, list) -> kept.put((int) level, list.toArray(new ItemListing[0])));
            TRADES.put(profession, kept);
        }
    }

    /** Makes an offer for a trader (null when it has none to give). */
    @FunctionalInterface
    public interface ItemListing {
        MerchantOffer getOffer(Entity trader, RandomSource random);
    }
}
