// Stand-in for Dagger DoubleCheck (as the shrinker named it).
package l3;

public final class a_2 implements b_2 {
    private final v3.a_2 provider;
    private Object instance;
    private boolean done;

    private a_2(v3.a_2 provider) {
        this.provider = provider;
    }

    @Override
    public synchronized Object get() {
        if (!done) {
            instance = provider.get();
            done = true;
        }
        return instance;
    }

    /** DoubleCheck.provider(delegate). */
    public static b_2 a(v3.a_2 provider) {
        return provider instanceof a_2 ? (a_2) provider : new a_2(provider);
    }
}
