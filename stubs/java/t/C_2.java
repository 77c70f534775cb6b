// Stand-in for CameraX camera-pipe camera-id flow collector (as the shrinker named it): only the fields the app's copies use.
package t;

import java.util.concurrent.atomic.AtomicBoolean;

public class C_2 {
    public final AtomicBoolean h = new AtomicBoolean();
    public kotlinx.coroutines.Job i;
}
