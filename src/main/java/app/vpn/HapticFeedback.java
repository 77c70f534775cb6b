/*
 * Builds a 35 ms one-shot vibration at the device's default amplitude.
 */
package app.vpn;

import android.os.VibrationEffect;

public abstract class HapticFeedback {
    private static final long DURATION_MS = 35;

    public static VibrationEffect oneShotVibration() {
        return VibrationEffect.createOneShot(DURATION_MS, VibrationEffect.DEFAULT_AMPLITUDE);
    }
}
