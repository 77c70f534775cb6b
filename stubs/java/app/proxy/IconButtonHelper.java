// Stand-in for Material IconHelper (end-icon long-click wiring).
package app.proxy;

import android.view.View;

import com.google.android.material.internal.CheckableImageButton;

public final class IconButtonHelper {
    public static void applyLongClickListener(CheckableImageButton button, View.OnLongClickListener listener) {
        button.setOnLongClickListener(listener);
        // Only long-clickability follows the listener here; Material's helper also updates the
        // icon's clickability and focusability.
        button.setLongClickable(listener != null);
    }
}
