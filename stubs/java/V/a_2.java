// Stand-in for Dagger/CameraX lazy initializer lambda (as the shrinker named it).
package V;

public final class a_2 implements kotlin.jvm.functions.Function0 {
    public final Object owner;

    public a_2(Object owner) {
        this.owner = owner;
    }

    @Override
    public Object invoke() {
        return null;
    }
}
