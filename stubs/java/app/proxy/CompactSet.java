// Stand-in for Guava internals (ImmutableSet.CachingAsList): only the members the app's copies use.
package app.proxy;

public abstract class CompactSet extends ImmutableSet {
    public transient IndexedList cachedList;
}
