/*
 * On a finger lift, toggles the delegate's dropdown popup, using the time since the last dismissal
 * to decide whether popupDirty is cleared first. It always returns false, so the view still
 * handles the touch itself.
 */
package app.ui;

import android.view.MotionEvent;
import android.view.View;

public final class DropdownTouchListener implements View.OnTouchListener {
    public final DropdownMenuEndIconDelegate owner;

    public DropdownTouchListener(DropdownMenuEndIconDelegate owner) {
        this.owner = owner;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        // Action 1 is MotionEvent.ACTION_UP, so only the finger lift is handled.
        if (motionEvent.getAction() == 1) {
            long currentTimeMillis = System.currentTimeMillis();
            DropdownMenuEndIconDelegate dropdownMenuEndIconDelegate = this.owner;
            // popupDirty is cleared only when the last dismissal is more than 300 ms ago, or lies
            // in the future because the clock moved back. For example, 120 ms after a dismissal
            // the flag stays set when togglePopup reads it.
            if (currentTimeMillis - dropdownMenuEndIconDelegate.lastDismissTime < 0 || currentTimeMillis - dropdownMenuEndIconDelegate.lastDismissTime > 300) {
                dropdownMenuEndIconDelegate.popupDirty = false;
            }
            dropdownMenuEndIconDelegate.togglePopup();
            // After toggling, the flag is set and the time is recorded again, so another tap
            // within 300 ms also finds it set.
            dropdownMenuEndIconDelegate.popupDirty = true;
            dropdownMenuEndIconDelegate.lastDismissTime = System.currentTimeMillis();
        }
        return false;
    }
}
