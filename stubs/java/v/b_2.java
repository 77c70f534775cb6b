// Stand-in for CameraX camera2 DeviceQuirks (as the shrinker named it).
package v;

public final class b_2 {
    /** DeviceQuirks.get(quirkClass): no quirk is present here. */
    public static Object a(Class quirkClass) {
        return null;
    }
}
