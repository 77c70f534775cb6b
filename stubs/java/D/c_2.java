// Stand-in for a Dagger-generated factory (under the name the app's copies use): a dagger.internal.Provider whose get() gives null.
package D;

import dagger.internal.Provider;

public final class c_2 implements Provider<Object> {
    public final int value;
    public final int kind;
    public final Object first;
    public final Object second;

    public c_2(int value, int kind, Object first, Object second) {
        this.value = value;
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public Object get() {
        return null;
    }
}
