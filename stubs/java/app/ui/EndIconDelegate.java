// Stand-in for Material EndIconDelegate: only the members the app's copies use or override.
package app.ui;

import android.view.View;
import android.widget.EditText;

import com.google.android.material.internal.CheckableImageButton;

/**
 * Both layout fields refer to the single layout passed in, and every hook here is empty or returns
 * 0 or null.
 */
public abstract class EndIconDelegate {
    public final InputLayout inputLayout;
    public final InputLayout textLayout;
    public final CheckableImageButton endIconView;

    public EndIconDelegate(InputLayout inputLayout) {
        this.inputLayout = inputLayout;
        this.textLayout = inputLayout;
        this.endIconView = inputLayout.endIconView;
    }

    public void setUp() {
    }

    public int getContentDescriptionRes() {
        return 0;
    }

    public int getIconRes() {
        return 0;
    }

    public View.OnFocusChangeListener getDropdownFocusListener() {
        return null;
    }

    public View.OnFocusChangeListener getFocusChangeListener() {
        return null;
    }

    public View.OnClickListener getClickListener() {
        return null;
    }

    public void onExpandedChanged(boolean expanded) {
    }

    public void onInitialize() {
    }

    public void setEditText(EditText editText) {
    }

    public void showDropdownLater() {
    }
}
