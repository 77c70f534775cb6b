// Stand-in for CameraX CameraControl.OperationCanceledException.
package core;

public final class CancelledException extends Exception {
    public CancelledException(String message) {
        super(message);
    }
}
