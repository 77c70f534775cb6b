// Stand-in for Flutter's embedding (io.flutter.embedding.android.FlutterActivity), which is not served here.
// As Flutter's delegate does: the engine comes from FlutterEngineCache when getCachedEngineId() names one
// (it must be there), else the activity makes and owns one; configureFlutterEngine runs on create,
// cleanUpFlutterEngine on destroy; Dart is started only for an engine not taken from the cache, and an
// owned engine is destroyed with the activity.
package io.flutter.embedding.android;

import android.app.Activity;
import android.os.Bundle;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.FlutterEngineCache;
import io.flutter.embedding.engine.dart.DartExecutor;

public class FlutterActivity extends Activity {
    private FlutterEngine flutterEngine;
    private boolean ownsEngine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String cachedEngineId = getCachedEngineId();
        if (cachedEngineId != null) {
            flutterEngine = FlutterEngineCache.getInstance().get(cachedEngineId);
            if (flutterEngine == null) {
                throw new IllegalStateException("The requested cached FlutterEngine did not exist in the FlutterEngineCache: '"
                        + cachedEngineId + "'");
            }
        } else {
            flutterEngine = new FlutterEngine(this);
            ownsEngine = true;
        }
        configureFlutterEngine(flutterEngine);
        setContentView(new FlutterView(this));
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (getCachedEngineId() == null && !flutterEngine.getDartExecutor().isExecutingDart()) {
            flutterEngine.getDartExecutor().executeDartEntrypoint(DartExecutor.DartEntrypoint.createDefault());
        }
    }

    @Override
    protected void onDestroy() {
        if (flutterEngine != null) {
            cleanUpFlutterEngine(flutterEngine);
            if (ownsEngine) flutterEngine.destroy();
            flutterEngine = null;
        }
        super.onDestroy();
    }

    public String getCachedEngineId() {
        return null;
    }

    public void configureFlutterEngine(FlutterEngine flutterEngine) {
    }

    public void cleanUpFlutterEngine(FlutterEngine flutterEngine) {
    }
}
