// Stand-in for Material TextInputLayout: only the members the app's copies use.
package app.ui;

import android.view.View;

import com.google.android.material.internal.CheckableImageButton;

public class InputLayout {
    public CharSequence suffixText;
    public View.OnLongClickListener endIconLongClickListener;
    public CheckableImageButton endIconView;
    public boolean endIconVisible;

    public boolean isEndIconVisible() {
        return endIconVisible;
    }

    public void setEndIconVisible(boolean visible) {
        endIconVisible = visible;
    }
}
