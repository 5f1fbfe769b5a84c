// Stand-in for Minecraft 1.21.1: the key of one synched value of an entity.
package net.minecraft.network.syncher;

/** An id and the serializer of its value type; equal by id. */
public record EntityDataAccessor<T>(int id, EntityDataSerializer<T> serializer) {
}
