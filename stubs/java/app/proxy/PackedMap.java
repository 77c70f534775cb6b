// Stand-in for Guava internals (RegularImmutableMap): only the members the app's copies call.
package app.proxy;

public abstract class PackedMap {
    public abstract Object get(Object key);
}
