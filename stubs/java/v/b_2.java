// Stand-in for CameraX camera2 DeviceQuirks (under the name the app's copies use).
package v;

public final class b_2 {
    /** DeviceQuirks.get(quirkClass): no quirk is present here. */
    public static Object a(Class quirkClass) {
        return null;
    }
}
