// Stand-in for Dagger internals (Provider, as the shrinker named it).
package l3;

public interface b_2 extends v3.a_2 {
}
