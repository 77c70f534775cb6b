/*
 * Sets up an end icon according to its kind. For kind 0 it drops all long-click handling from the
 * layout's end icon, clearing the stored listener and the button's own listener. For any other
 * kind, setUp does nothing.
 */
package app.ui;

import com.google.android.material.internal.CheckableImageButton;

import app.proxy.IconButtonHelper;

public final class EndIconClearDelegate extends EndIconDelegate {
    public final int kind;

    public EndIconClearDelegate(InputLayout inputLayout, int kind) {
        super(inputLayout);
        this.kind = kind;
    }

    @Override
    public void setUp() {
        switch (kind) {
            case 0 -> {
                InputLayout layout = this.inputLayout;
                layout.endIconLongClickListener = null;
                CheckableImageButton editIcon = layout.endIconView;
                editIcon.setOnLongClickListener(null);
                IconButtonHelper.applyLongClickListener(editIcon, null);
            }
        }
    }
}
