// Stand-in for a CameraX camera2 capture callback adapter (as the shrinker named it).
package t;

import android.hardware.camera2.CameraCaptureSession;

public class p_2 {
    public CameraCaptureSession.CaptureCallback a;
}
