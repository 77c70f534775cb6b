// Stand-in for Flutter's embedding (io.flutter.embedding.engine.FlutterEngine), which is not served here:
// an engine owns a DartExecutor (and its messenger) and tells its lifecycle listeners when it is destroyed.
package io.flutter.embedding.engine;

import android.content.Context;

import io.flutter.embedding.engine.dart.DartExecutor;

import java.util.ArrayList;
import java.util.List;

public class FlutterEngine {
    public interface EngineLifecycleListener {
        void onPreEngineRestart();

        void onEngineWillDestroy();
    }

    private final DartExecutor dartExecutor = new DartExecutor();
    private final List<EngineLifecycleListener> listeners = new ArrayList<>();

    public FlutterEngine(Context context) {
    }

    public DartExecutor getDartExecutor() {
        return dartExecutor;
    }

    public void addEngineLifecycleListener(EngineLifecycleListener listener) {
        listeners.add(listener);
    }

    public void destroy() {
        for (EngineLifecycleListener listener : new ArrayList<>(listeners)) {
            listener.onEngineWillDestroy();
        }
        listeners.clear();
    }
}
