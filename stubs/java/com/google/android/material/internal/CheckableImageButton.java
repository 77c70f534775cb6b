// Stand-in for Material CheckableImageButton.
package com.google.android.material.internal;

import android.content.Context;
import android.widget.ImageButton;

/**
 * Unlike Material's, which is a Checkable image button, this stub has no checked state.
 */
public class CheckableImageButton extends ImageButton {
    public CheckableImageButton(Context context) {
        super(context);
    }
}
