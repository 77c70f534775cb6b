/*
 * Maps each DialogState ordinal to a case number from 1 to 3 for switch statements. Any state
 * without a mapping keeps 0.
 */
package app.vpn;

public abstract class ProgressActionSwitchMap {
    public static final int[] $SwitchMap$app$vpn$ProgressAction;

    static {
        int[] map = new int[DialogState.values().length];
        try {
            // Each assignment catches NoSuchFieldError so a constant missing at run time leaves
            // its slot 0 instead of failing class initialisation.
            map[DialogState.DISMISS.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            map[DialogState.WAIT.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            map[DialogState.SHOW_PROGRESS.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        $SwitchMap$app$vpn$ProgressAction = map;
    }
}
