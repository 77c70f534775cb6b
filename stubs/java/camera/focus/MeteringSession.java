// Stand-in for a CameraX camera-pipe metering session.
package camera.focus;

public class MeteringSession {
    public void release() {
    }
}
