// Stand-in for CameraX camera-pipe's focus/3A resolver (shrunk to camera.focus.FocusResolver): only
// the resolve call that ActionTask's merged library branch makes.
package camera.focus;

import java.util.Map;

import camera.FocusSnapshot;
import common.ModeValue;

public interface FocusResolver {
    Object resolve(int mode, ModeValue modeValue, boolean flag, FocusSnapshot current, Object extra, Map labels, Map tags);
}
