// Stand-in for AndroidX lifecycle ProcessLifecycleOwner (under the name the app's copies use): only the fields the app's copies use.
package androidx.lifecycle;

public class I_2 {
    public int Q;
    public int R;
    public boolean S;
    public boolean T;
    public final x_2 V = new x_2();
}
