// Stand-in for Guava internals (ImmutableList).
package app.proxy;

public abstract class ImmutableList extends IndexedList {
}
