// Stand-in for Minecraft 1.21.1: the vanilla items the mod names, registered under their vanilla ids.
package net.minecraft.world.item;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public final class Items {
    private Items() {
    }

    public static final Item AIR = register("air", new Item(new Item.Properties()));
    public static final Item ARROW = register("arrow", new Item(new Item.Properties()));
    public static final Item BONE = register("bone", new Item(new Item.Properties()));
    public static final Item BONE_MEAL = register("bone_meal", new Item(new Item.Properties()));
    public static final Item BOWL = register("bowl", new Item(new Item.Properties()));
    // Named by the mod's censer_fuel tag.
    public static final Item CHARCOAL = register("charcoal", new Item(new Item.Properties()));
    public static final Item EMERALD = register("emerald", new Item(new Item.Properties()));
    public static final Item FIRE_CHARGE = register("fire_charge", new Item(new Item.Properties()));
    public static final Item FLINT_AND_STEEL = register("flint_and_steel", new Item(new Item.Properties().durability(64)));
    public static final Item GLASS_BOTTLE = register("glass_bottle", new Item(new Item.Properties()));
    public static final Item LEATHER = register("leather", new Item(new Item.Properties()));
    public static final Item PAPER = register("paper", new Item(new Item.Properties()));
    public static final Item WHEAT_SEEDS = register("wheat_seeds", new Item(new Item.Properties()));
    public static final Item POTION = register("potion", new Consumable(UseAnim.DRINK, 1));
    public static final Item ROTTEN_FLESH = register("rotten_flesh", new Consumable(UseAnim.EAT, 64));
    // The raw meats of the c:foods/raw_meat tag.
    public static final Item BEEF = register("beef", new Consumable(UseAnim.EAT, 64));
    public static final Item PORKCHOP = register("porkchop", new Consumable(UseAnim.EAT, 64));
    public static final Item CHICKEN = register("chicken", new Consumable(UseAnim.EAT, 64));
    public static final Item MUTTON = register("mutton", new Consumable(UseAnim.EAT, 64));
    public static final Item RABBIT = register("rabbit", new Consumable(UseAnim.EAT, 64));

    private static Item register(String id, Item item) {
        return Registry.register(BuiltInRegistries.ITEM, ResourceLocation.withDefaultNamespace(id), item);
    }

    /** Food and drink: used for 32 ticks, then one is gone (a drunk potion leaves its bottle). */
    private static final class Consumable extends Item {
        private final UseAnim anim;

        Consumable(UseAnim anim, int stack) {
            super(new Item.Properties().stacksTo(stack));
            this.anim = anim;
        }

        @Override
        public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
            return ItemUtils.startUsingInstantly(level, player, hand);
        }

        @Override
        public ItemStack finishUsingItem(ItemStack stack, Level level, LivingEntity entity) {
            // Unlike vanilla, where eating restores hunger and saturation (and rotten flesh may
            // give Hunger) and a drunk potion applies its effects, finishing here only takes one
            // item and, for a drink, gives back a glass bottle.
            stack.consume(1, entity);
            if (anim != UseAnim.DRINK) return stack;
            if (stack.isEmpty()) return new ItemStack(GLASS_BOTTLE);
            if (entity instanceof Player p && !p.getInventory().add(new ItemStack(GLASS_BOTTLE))) {
                p.drop(new ItemStack(GLASS_BOTTLE), false);
            }
            return stack;
        }

        @Override
        public int getUseDuration(ItemStack stack, LivingEntity entity) {
            return 32;
        }

        @Override
        public UseAnim getUseAnimation(ItemStack stack) {
            return anim;
        }
    }
}
