// Stand-in for Minecraft 1.21.1: the client's camera perspective.
package net.minecraft.client;

/** First person or one of the third-person views. */
public enum CameraType {
    FIRST_PERSON, THIRD_PERSON_BACK, THIRD_PERSON_FRONT
}
