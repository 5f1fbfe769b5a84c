// Stand-in for Minecraft 1.21.1: the client's options.
package net.minecraft.client;

/** The few client options the mod sets. */
public class Options {
    public boolean hideGui;
    private CameraType cameraType = CameraType.FIRST_PERSON;

    public void setCameraType(CameraType cameraType) {
        this.cameraType = cameraType;
    }
}
