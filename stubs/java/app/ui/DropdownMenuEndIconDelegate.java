// Stand-in for Material DropdownMenuEndIconDelegate: only the members the app's copies use.
package app.ui;

import android.widget.AutoCompleteTextView;

public class DropdownMenuEndIconDelegate extends EndIconDelegate {
    public AutoCompleteTextView textView;
    public boolean popupDirty;
    public long lastDismissTime = Long.MAX_VALUE;
    public boolean iconChecked;

    public DropdownMenuEndIconDelegate(InputLayout inputLayout) {
        super(inputLayout);
    }

    public void setIconChecked(boolean checked) {
        iconChecked = checked;
    }

    /** Shows the dropdown unless a dismiss just happened; the stand-in only flips the icon state. */
    public void togglePopup() {
        if (!popupDirty) {
            setIconChecked(!iconChecked);
        } else {
            popupDirty = false;
        }
    }
}
