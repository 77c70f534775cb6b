// Stand-in for CameraX SurfaceConfig (under the name the app's copies use).
package z2;

public final class e_2 {
    public final Object type;
    public final Object size;
    public final Object hint;

    public e_2(Object type, Object size, Object hint) {
        this.type = type;
        this.size = size;
        this.hint = hint;
    }

    /** SurfaceConfig.create(type, size, hint). */
    public static e_2 c(Object type, Object size, Object hint) {
        return new e_2(type, size, hint);
    }
}
