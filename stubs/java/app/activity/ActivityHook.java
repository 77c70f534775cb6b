// Stand-in for an AndroidX activity hook.
package app.activity;

public class ActivityHook {
    public static void fire(ActivityHook hook) {
    }
}
