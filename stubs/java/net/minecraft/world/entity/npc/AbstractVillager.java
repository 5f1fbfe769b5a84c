// Stand-in for Minecraft 1.21.1: a trading villager-like mob with offers and a trading player.
package net.minecraft.world.entity.npc;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.jetbrains.annotations.Nullable;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.item.trading.MerchantOffers;
import net.minecraft.world.level.Level;

/** Offers are made on first ask by {@link #updateTrades()}. */
public abstract class AbstractVillager extends PathfinderMob {
    @Nullable
    protected MerchantOffers offers;
    @Nullable
    private Player tradingPlayer;

    protected AbstractVillager(EntityType<? extends AbstractVillager> type, Level level) {
        super(type, level);
    }

    public MerchantOffers getOffers() {
        if (offers == null) {
            offers = new MerchantOffers();
            updateTrades();
        }
        return offers;
    }

    protected abstract void updateTrades();

    /** Adds up to {@code count} offers made by listings picked at random with the villager's own random. */
    protected void addOffersFromItemListings(MerchantOffers to, VillagerTrades.ItemListing[] listings, int count) {
        List<VillagerTrades.ItemListing> left = new ArrayList<>(Arrays.asList(listings));
        while (count > 0 && !left.isEmpty()) {
            MerchantOffer offer = left.remove(getRandom().nextInt(left.size())).getOffer(this, getRandom());
            if (offer != null) {
                to.add(offer);
                count--;
            }
        }
    }

    public void setTradingPlayer(@Nullable Player player) {
        this.tradingPlayer = player;
    }

    public boolean isTrading() {
        return tradingPlayer != null;
    }
}
