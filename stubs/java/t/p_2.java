// Stand-in for a CameraX camera2 capture callback adapter (under the name the app's copies use).
package t;

import android.hardware.camera2.CameraCaptureSession;

public class p_2 {
    public CameraCaptureSession.CaptureCallback a;
}
