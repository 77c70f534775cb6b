// Stand-in for a CameraX LifecycleOwner (under the name the app's copies use).
package O;

public interface C_2 {
    /** getLifecycle(). */
    androidx.lifecycle.x_2 I();
}
