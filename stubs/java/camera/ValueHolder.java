// Stand-in for CameraX camera-pipe's session-state holder (shrunk to camera.ValueHolder): only the
// four state flows that ActionTask's merged library branch reads.
package camera;

import kotlinx.coroutines.flow.StateFlow;

public final class ValueHolder {
    public StateFlow modeFlow;
    public StateFlow valueFlow;
    public StateFlow labelsFlow;
    public StateFlow tagsFlow;
}
