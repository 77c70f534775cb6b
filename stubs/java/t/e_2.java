// Stand-in for CameraX camera-pipe presence source (under the name the app's copies use): only the fields the app's copies use.
package t;

import java.util.concurrent.atomic.AtomicBoolean;

public class e_2 {
    public kotlin.Lazy a;
    public c_2 e;
    public C_2 f;
    public final AtomicBoolean j = new AtomicBoolean();
}
