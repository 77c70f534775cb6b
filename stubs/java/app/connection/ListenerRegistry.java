// Stand-in for a CameraX camera-pipe listener registry (as the shrinker named it).
package app.connection;

import java.util.ArrayList;
import java.util.List;

public class ListenerRegistry<T> {
    public final List<Listener<T>> listeners = new ArrayList<>();

    public interface Listener<T> {
        void onAvailable(T value);
    }
}
