// Stand-in for CameraX camera-pipe's current 3A/focus snapshot (shrunk to camera.FocusSnapshot):
// only the type ActionTask's merged library branch passes on.
package camera;

public final class FocusSnapshot {
}
