// Stand-in for Material DropdownMenuEndIconDelegate: only the members the app's copies use.
package app.ui;

import android.widget.AutoCompleteTextView;

public class DropdownMenuEndIconDelegate extends EndIconDelegate {
    public AutoCompleteTextView textView;
    public boolean popupDirty;
    public long lastDismissTime = Long.MAX_VALUE;

    public DropdownMenuEndIconDelegate(InputLayout inputLayout) {
        super(inputLayout);
    }

    public void setIconChecked(boolean checked) {
    }

    /** Shows or hides the dropdown; the stand-in has no popup. */
    public void togglePopup() {
    }
}
