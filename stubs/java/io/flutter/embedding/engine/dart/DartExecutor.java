// Stand-in for Flutter's embedding (io.flutter.embedding.engine.dart.DartExecutor), which is not served here.
// There is no Dart VM: executing the entrypoint only marks the executor as running; the Dart side is played
// through getBinaryMessenger().getPeer().
package io.flutter.embedding.engine.dart;

import io.flutter.plugin.common.BinaryMessenger;

public final class DartExecutor {
    public static final class DartEntrypoint {
        public DartEntrypoint(String dartEntrypointFunctionName) {
        }

        public static DartEntrypoint createDefault() {
            return new DartEntrypoint("main");
        }
    }

    private final BinaryMessenger messenger = new BinaryMessenger();
    private boolean executingDart;

    public BinaryMessenger getBinaryMessenger() {
        return messenger;
    }

    public boolean isExecutingDart() {
        return executingDart;
    }

    public void executeDartEntrypoint(DartEntrypoint entrypoint) {
        if (executingDart) return;
        executingDart = true;
    }
}
