// Stand-in for a CameraX camera-pipe listener registry (under the name the app's copies use).
package app.connection;

import java.util.ArrayList;
import java.util.List;

public class ListenerRegistry<T> {
    public final List<Listener<T>> listeners = new ArrayList<>();

    public interface Listener<T> {
        void onAvailable(T value);
    }
}
