// Stand-in for CameraX GLUtils (under the name the app's copies use).
package a0;

import java.util.concurrent.atomic.AtomicBoolean;

public final class i {
    /** checkInitializedOrThrow(initialized, expected). */
    public static void d(AtomicBoolean initialized, boolean expected) {
        if (initialized.get() != expected) {
            throw new IllegalStateException(expected ? "OpenGlRenderer is not initialized" : "OpenGlRenderer is already initialized");
        }
    }

    /** checkGlThreadOrThrow(thread). */
    public static void c(Thread thread) {
        if (thread != Thread.currentThread()) {
            throw new IllegalStateException("Method call must be called on the GL thread.");
        }
    }
}
