/*
 * Groups static one-line wrappers over platform calls that need newer API levels, so callers can
 * keep those calls behind their own version checks. ClipOutDrawable, for example, reaches
 * clipOutRect only when the SDK level is 26 or higher. Each method passes its arguments through
 * unchanged and keeps no state.
 */
package app.ui;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.ColorSpace;
import android.graphics.RectF;
import android.hardware.camera2.params.OutputConfiguration;
import android.util.Size;

import io.flutter.embedding.android.FlutterView;

/** Thin wrappers around newer platform calls. */
public abstract class ApiCompat {

    /** Looks up the availability notification channel. */
    public static NotificationChannel getAvailabilityChannel(NotificationManager mgr) {
        // Looks up the same fixed channel id that createAvailabilityChannel uses. The platform
        // returns null when no channel with that id exists on the manager.
        return mgr.getNotificationChannel("com.google.android.gms.availability");
    }

    /**
     * Creates the availability notification channel with high importance.
     */
    public static NotificationChannel createAvailabilityChannel(String name) {
        // Only builds the channel object. Nothing here registers it with a NotificationManager.
        return new NotificationChannel("com.google.android.gms.availability", name,
                NotificationManager.IMPORTANCE_HIGH);
    }

    /**
     * SRGB colour-space accessor.
     */
    public static ColorSpace getSrgbColorSpace() {
        return ColorSpace.get(ColorSpace.Named.SRGB);
    }

    /**
     * Output-configuration constructor.
     */
    public static OutputConfiguration createOutputConfiguration(Size size, Class klass) {
        return new OutputConfiguration(size, klass);
    }

    /**
     * Configuration.colorMode setter.
     */
    public static void setColorMode(Configuration config, int colorMode) {
        // Writes the public field directly. The value is not checked against the Configuration
        // colour-mode constants.
        config.colorMode = colorMode;
    }

    /**
     * Canvas.clipOutRect(RectF).
     */
    public static void clipOutRect(Canvas canvas, RectF rect) {
        canvas.clipOutRect(rect);
    }

    /**
     * View.setImportantForAutofill(IMPORTANT_FOR_AUTOFILL_YES).
     */
    public static void setImportantForAutofill(FlutterView view) {
        view.setImportantForAutofill(1);
    }
}
