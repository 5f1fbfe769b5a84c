// Stand-in for Minecraft 1.21.1: the villager, with villager data, gossips and trades from VillagerTrades.
package net.minecraft.world.entity.npc;

import it.unimi.dsi.fastutil.ints.Int2ObjectMap;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.gossip.GossipContainer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.trading.MerchantOffers;
import net.minecraft.world.level.Level;

/** A villager; its offers at each level come from {@link VillagerTrades#TRADES} for its profession. */
public class Villager extends AbstractVillager {
    private VillagerData villagerData = new VillagerData(VillagerType.PLAINS, VillagerProfession.NONE, 1);
    private final GossipContainer gossips = new GossipContainer();

    public Villager(EntityType<? extends Villager> type, Level level) {
        super(type, level);
    }

    public VillagerData getVillagerData() {
        return villagerData;
    }

    /** Sets the data; a new profession or level brings its trades. */
    public void setVillagerData(VillagerData data) {
        VillagerData old = villagerData;
        villagerData = data;
        // Vanilla only drops the offers on a profession change in this setter; its new-level
        // trades come from the level-up path, not from here.
        if (offers != null && (old.getProfession() != data.getProfession() || old.getLevel() != data.getLevel())) {
            if (old.getProfession() != data.getProfession()) {
                offers = null;
            } else {
                addLevelOffers(offers, data.getLevel());
            }
        }
    }

    public GossipContainer getGossips() {
        return gossips;
    }

    @Override
    protected void updateTrades() {
        // Vanilla adds only the current level's trades here; this stub adds every level from 1 up
        // to it.
        for (int lvl = 1; lvl <= villagerData.getLevel(); lvl++) {
            addLevelOffers(offers, lvl);
        }
    }

    private void addLevelOffers(MerchantOffers to, int lvl) {
        Int2ObjectMap<VillagerTrades.ItemListing[]> byLevel = VillagerTrades.TRADES.get(villagerData.getProfession());
        if (byLevel != null && byLevel.containsKey(lvl)) {
            addOffersFromItemListings(to, byLevel.get(lvl), 2);
        }
    }

    /**
     * Right-click: a villager takes every click; with offers it starts trading with the player (no screen
     * opens), without it shakes its head.
     */
    @Override
    protected InteractionResult mobInteract(Player player, InteractionHand hand) {
        if (!level().isClientSide && !getOffers().isEmpty()) {
            setTradingPlayer(player);
        }
        return InteractionResult.sidedSuccess(level().isClientSide);
    }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        // Vanilla saves these inside one VillagerData compound and also saves gossips; the flat
        // keys here differ.
        tag.putString("Profession", String.valueOf(BuiltInRegistries.VILLAGER_PROFESSION.getKey(villagerData.getProfession())));
        tag.putInt("Level", villagerData.getLevel());
        tag.putString("Type", villagerData.getType().name());
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        ResourceLocation id = ResourceLocation.tryParse(tag.getString("Profession"));
        VillagerProfession p = id == null ? null : BuiltInRegistries.VILLAGER_PROFESSION.get(id);
        villagerData = new VillagerData(tag.contains("Type") ? VillagerType.valueOf(tag.getString("Type")) : VillagerType.PLAINS,
                p == null ? VillagerProfession.NONE : p, Math.max(1, tag.getInt("Level")));
    }
}
