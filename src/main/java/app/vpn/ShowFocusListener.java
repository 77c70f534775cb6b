/*
 * When a dialog is shown, moves focus to the given EditText and asks the activity's input method
 * service to show the soft keyboard for it.
 */
package app.vpn;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.norretix.quotahub.MainActivity;

public final class ShowFocusListener implements DialogInterface.OnShowListener {
    public final EditText editText;

    public ShowFocusListener(EditText editText, MainActivity mainActivity) {
        this.editText = editText;
        this.activity = mainActivity;
    }
    public final Activity activity;

    @Override // android.content.DialogInterface.OnShowListener
    public final void onShow(DialogInterface dialogInterface) {
        View editText = this.editText;
        // Focus is requested first so the keyboard request targets this field.
        editText.requestFocus();
        Object systemService = activity.getSystemService("input_method");
        // If the service is missing or is not an InputMethodManager, the field still gets focus
        // but no keyboard is requested.
        InputMethodManager inputMethodManager = systemService instanceof InputMethodManager ? (InputMethodManager) systemService : null;
        if (inputMethodManager != null) {
            inputMethodManager.showSoftInput(editText, 1);
        }
    }
}
