// Stand-in for Curios 9: an entity's curio slots.
package top.theillusivec4.curios.api.type.capability;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Predicate;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import top.theillusivec4.curios.api.SlotContext;
import top.theillusivec4.curios.api.SlotResult;

/** The curio slots of one entity, by slot type id, each a list of stacks. */
public class ICuriosItemHandler {
    private final LivingEntity wearer;
    private final Map<String, List<ItemStack>> slots = new LinkedHashMap<>();

    public ICuriosItemHandler(LivingEntity wearer) {
        this.wearer = wearer;
    }

    /** Puts a stack into slot {@code index} of the slot type, adding slots as needed. */
    public void setEquippedCurio(String identifier, int index, ItemStack stack) {
        List<ItemStack> stacks = slots.computeIfAbsent(identifier, id -> new ArrayList<>());
        while (stacks.size() <= index) {
            stacks.add(ItemStack.EMPTY);
        }
        stacks.set(index, stack);
    }

    public boolean isEquipped(Item item) {
        return findFirstCurio(stack -> stack.is(item)).isPresent();
    }

    /** The first non-empty curio, in slot order, that passes the test. */
    public Optional<SlotResult> findFirstCurio(Predicate<ItemStack> filter) {
        for (Map.Entry<String, List<ItemStack>> slot : slots.entrySet()) {
            for (int i = 0; i < slot.getValue().size(); i++) {
                ItemStack stack = slot.getValue().get(i);
                if (!stack.isEmpty() && filter.test(stack)) {
                    return Optional.of(new SlotResult(new SlotContext(slot.getKey(), wearer, i, false, true), stack));
                }
            }
        }
        return Optional.empty();
    }
}
