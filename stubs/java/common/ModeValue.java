// Stand-in for CameraX camera-pipe's operating-mode value (shrunk to common.ModeValue): only the
// mode field that ActionTask's merged library branch reads.
package common;

public final class ModeValue {
    public int mode;
}
