// Stand-in for a CameraX camera-pipe quirk.
package androidx.camera.camera2.compat.quirk;

public final class CloseCameraDeviceOnCameraGraphCloseQuirk {
}
