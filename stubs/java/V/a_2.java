// Stand-in for Dagger/CameraX lazy initializer lambda (under the name the app's copies use).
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
