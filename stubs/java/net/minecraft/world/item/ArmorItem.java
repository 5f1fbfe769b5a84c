// Stand-in for Minecraft 1.21.1: a piece of armour worn in one slot, giving its material's defence.
package net.minecraft.world.item;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.EquipmentSlotGroup;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.level.Level;

public class ArmorItem extends Item {
    private final Holder<ArmorMaterial> material;
    private final Type type;
    private ItemAttributeModifiers armor;

    public ArmorItem(Holder<ArmorMaterial> material, Type type, Properties properties) {
        super(properties);
        this.material = material;
        this.type = type;
    }

    /** Armour, toughness and knockback resistance in the piece's slot (made on first use). */
    @Override
    public ItemAttributeModifiers getDefaultAttributeModifiers() {
        if (armor == null) {
            ResourceLocation id = ResourceLocation.withDefaultNamespace("armor." + type.getName());
            EquipmentSlotGroup group = EquipmentSlotGroup.bySlot(type.getSlot());
            ArmorMaterial m = material.value();
            armor = super.getDefaultAttributeModifiers()
                    .withModifierAdded(Attributes.ARMOR, new AttributeModifier(id, m.getDefense(type), AttributeModifier.Operation.ADD_VALUE), group)
                    .withModifierAdded(Attributes.ARMOR_TOUGHNESS, new AttributeModifier(id, m.toughness(), AttributeModifier.Operation.ADD_VALUE), group);
            if (m.knockbackResistance() > 0) {
                armor = armor.withModifierAdded(Attributes.KNOCKBACK_RESISTANCE,
                        new AttributeModifier(id, m.knockbackResistance(), AttributeModifier.Operation.ADD_VALUE), group);
            }
        }
        return armor;
    }

    /** Puts the piece on, handing back what was worn there. */
    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        // This stub always swaps. Minecraft refuses when the worn piece keeps armour from being
        // changed (Curse of Binding, outside creative) or when both stacks match, and it plays the
        // equip sound.
        ItemStack worn = player.getItemBySlot(type.getSlot()).copy();
        player.setItemSlot(type.getSlot(), player.getItemInHand(hand).copy());
        player.setItemInHand(hand, worn);
        return InteractionResultHolder.sidedSuccess(worn, level.isClientSide);
    }

    /** The armour pieces, with their slot and base durability. */
    public enum Type {
        HELMET(EquipmentSlot.HEAD, 11, "helmet"),
        CHESTPLATE(EquipmentSlot.CHEST, 16, "chestplate"),
        LEGGINGS(EquipmentSlot.LEGS, 15, "leggings"),
        BOOTS(EquipmentSlot.FEET, 13, "boots"),
        BODY(EquipmentSlot.BODY, 16, "body");

        private final EquipmentSlot slot;
        private final int durability;
        private final String name;

        Type(EquipmentSlot slot, int durability, String name) {
            this.slot = slot;
            this.durability = durability;
            this.name = name;
        }

        /** The base durability times the material's factor. */
        public int getDurability(int factor) {
            return durability * factor;
        }

        public EquipmentSlot getSlot() {
            return slot;
        }

        public String getName() {
            return name;
        }
    }
}
