// Stand-in for Minecraft 1.21.1: the synched value types the mod declares.
package net.minecraft.network.syncher;

/** The serializers the mod uses. */
public final class EntityDataSerializers {
    public static final EntityDataSerializer<Boolean> BOOLEAN = new EntityDataSerializer<>() { };
    public static final EntityDataSerializer<Integer> INT = new EntityDataSerializer<>() { };
    public static final EntityDataSerializer<Float> FLOAT = new EntityDataSerializer<>() { };
    public static final EntityDataSerializer<String> STRING = new EntityDataSerializer<>() { };

    private EntityDataSerializers() {
    }
}
