// Stand-in for Curios 9: the entry point to entities' curio inventories.
package top.theillusivec4.curios.api;

import java.util.Map;
import java.util.Optional;
import java.util.WeakHashMap;

import net.minecraft.world.entity.LivingEntity;
import net.neoforged.fml.ModList;

import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;

/** Keeps a curio inventory per living entity while Curios is loaded. */
public final class CuriosApi {
    private static final Map<LivingEntity, ICuriosItemHandler> INVENTORIES = new WeakHashMap<>();

    private CuriosApi() {
    }

    /** The entity's curio slots (made empty on first use); empty when Curios is not loaded. */
    public static Optional<ICuriosItemHandler> getCuriosInventory(LivingEntity entity) {
        if (!ModList.get().isLoaded("curios")) {
            return Optional.empty();
        }
        return Optional.of(INVENTORIES.computeIfAbsent(entity, ICuriosItemHandler::new));
    }
}
