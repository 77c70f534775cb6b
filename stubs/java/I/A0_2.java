// Stand-in for a CameraX listener-delivery runnable (under the name the app's copies use).
package I;

public final class A0_2 implements Runnable {
    public final Object listener;
    public final Object value;
    public final int kind;

    public A0_2(Object listener, Object value, int kind) {
        this.listener = listener;
        this.value = value;
        this.kind = kind;
    }

    @Override
    public void run() {
    }
}
