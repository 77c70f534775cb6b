// Stand-in for CameraX camera-pipe camera-id flow collector (under the name the app's copies use): only the fields the app's copies use.
package t;

import java.util.concurrent.atomic.AtomicBoolean;

public class C_2 {
    public final AtomicBoolean h = new AtomicBoolean();
    public kotlinx.coroutines.Job i;
}
