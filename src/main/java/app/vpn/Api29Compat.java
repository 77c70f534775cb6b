/*
 * Groups static wrappers over Android API level 29 calls: accessibility timeouts, custom font
 * fallback and family builders, a predefined tick vibration, saving CoordinatorLayout styleable
 * attribute data, and TLS session tickets. Each wrapper forwards its arguments straight to one
 * platform method, and init and prepare do nothing.
 */
package app.vpn;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.fonts.Font;
import android.graphics.fonts.FontFamily;
import android.net.ssl.SSLSockets;
import android.os.VibrationEffect;
import android.util.AttributeSet;
import android.view.accessibility.AccessibilityManager;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import javax.net.ssl.SSLSocket;

public abstract class Api29Compat {
    public static void init() {
    }

    /**
     * The flags declare that the timed content holds both text and controls, so the platform can
     * return the user's preferred timeout, or originalTimeout when the user has set none.
     */
    public static int recommendedTimeout(AccessibilityManager accessibilityManager, int originalTimeout) {
        return accessibilityManager.getRecommendedTimeoutMillis(originalTimeout,
                AccessibilityManager.FLAG_CONTENT_TEXT | AccessibilityManager.FLAG_CONTENT_CONTROLS);
    }

    public static Typeface.CustomFallbackBuilder newFallbackBuilder(FontFamily fontFamily) {
        return new Typeface.CustomFallbackBuilder(fontFamily);
    }

    public static FontFamily.Builder newFamilyBuilder(Font font) {
        return new FontFamily.Builder(font);
    }

    public static VibrationEffect predefinedVibration() {
        return VibrationEffect.createPredefined(VibrationEffect.EFFECT_TICK);
    }

    public static void prepare() {
    }

    public static void setSystemFallback(Typeface.CustomFallbackBuilder customFallbackBuilder, String familyName) {
        customFallbackBuilder.setSystemFallback(familyName);
    }

    /**
     * Passes defStyleRes as 0, meaning no default style resource.
     */
    public static void saveStyleable(CoordinatorLayout coordinatorLayout, Context context, int[] styleable, AttributeSet attributeSet, TypedArray typedArray) {
        coordinatorLayout.saveAttributeDataForStyleable(context, styleable, attributeSet, typedArray, 2130903317, 0);
    }

    /**
     * Turns on TLS session tickets for this socket, which lets later handshakes resume the
     * session.
     */
    public static void enableSessionTickets(SSLSocket sslSocket) {
        SSLSockets.setUseSessionTickets(sslSocket, true);
    }
}
