// Stand-in for AndroidX AppCompat ActionMenuView: only the fields the app's copies use.
package androidx.appcompat.widget;

public class ActionMenuView {
    public m.m_2 t0;
    public l.j_2 o0;
}
