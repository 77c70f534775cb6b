// Stand-in for a CameraX LifecycleOwner (as the shrinker named it).
package O;

public interface C_2 {
    /** getLifecycle(). */
    androidx.lifecycle.x_2 I();
}
