// Stand-in for CameraX internals (Config.Option): only the members the app's copies use.
package camera;

public final class ConfigKey {
    public final String id;
    public final Class valueClass;
    public final Object token;

    public ConfigKey(String id, Class valueClass, Object token) {
        this.id = id;
        this.valueClass = valueClass;
        this.token = token;
    }
}
