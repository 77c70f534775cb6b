/*
 * When the dropdown popup closes, marks the owning delegate's popup dirty, records the dismissal
 * time and unchecks the end icon. DropdownTouchListener compares that time against the next tap to
 * decide whether popupDirty is cleared before the popup is toggled.
 */
package app.ui;

import android.widget.AutoCompleteTextView;

public final class DropdownDismissListener implements AutoCompleteTextView.OnDismissListener {
    public final DropdownMenuEndIconDelegate owner;

    public DropdownDismissListener(DropdownMenuEndIconDelegate owner) {
        this.owner = owner;
    }

    @Override
    public final void onDismiss() {
        DropdownMenuEndIconDelegate dropdownMenuEndIconDelegate = this.owner;
        dropdownMenuEndIconDelegate.popupDirty = true;
        dropdownMenuEndIconDelegate.lastDismissTime = System.currentTimeMillis();
        dropdownMenuEndIconDelegate.setIconChecked(false);
    }
}
