// Stand-in for CameraX internals (Config.Option): only the members the app's copies use.
package camera;

public final class ConfigKey {
    public final Object token;

    public ConfigKey(String id, Class valueClass, Object token) {
        this.token = token;
    }
}
