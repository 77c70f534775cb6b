// Stand-in for CameraX camera-pipe release token (under the name the app's copies use): only the fields the app's copies use.
package B;

import java.util.concurrent.atomic.AtomicReference;

public class z_2 {
    public Holder a;
    public final Object c = new Object();
    public boolean d;

    /** The owner whose e holds the released resource. */
    public static class Holder {
        public final AtomicReference e = new AtomicReference();
    }
}
