// Stand-in for CameraX camera-pipe's operating-mode switch state (shrunk to common.ModeState): only
// isEnabled, which ActionTask's merged library branch reads.
package common;

public interface ModeState {
    boolean isEnabled();
}
