package camera;

import android.hardware.camera2.CameraCaptureSession;

/**
 * Stand-in for the camera library's session-abort handler (CameraX camera2 interop): only the
 * capture callback that TaskRunnable kind 2 completes.
 */
public class SessionAbortHandler {
    public CameraCaptureSession.CaptureCallback callback;
}
