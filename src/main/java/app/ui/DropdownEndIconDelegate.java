/*
 * Drives an end icon that scales and fades in, or fades out, depending on whether the linked
 * EditText is non-empty and either it or the icon has focus. setUp must run before setExpanded,
 * because it creates both animators setExpanded uses. The show set scales from 0.8 to 1 over 150
 * ms while fading in over 100 ms, and the hide animator fades out over 100 ms. showDropdownLater
 * posts DispatchRunnable code 0, which calls setExpanded(true).
 */
package app.ui;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.EditText;

import app.anim.Interpolators;

public final class DropdownEndIconDelegate extends EndIconDelegate {
    public final EndIconClickListener clickListener = new EndIconClickListener(this, 0);
    public final EndIconFocusListener focusListener = new EndIconFocusListener(this, 0);
    public EditText editText;
    public ValueAnimator hideAnimator;
    public AnimatorSet animatorSet;

    public DropdownEndIconDelegate(InputLayout inputLayout) {
        super(inputLayout);
    }

    @Override
    public final int getContentDescriptionRes() {
        return 2131755059;
    }

    @Override
    public final int getIconRes() {
        return 2131165386;
    }

    @Override
    public final View.OnFocusChangeListener getDropdownFocusListener() {
        return this.focusListener;
    }

    @Override
    public final void onExpandedChanged(boolean expanded) {
        // Forwards the change only when the layout has suffix text. With none, the call is
        // ignored.
        if (inputLayout.suffixText == null) {
            return;
        }
        setExpanded(expanded);
    }

    @Override
    public final void onInitialize() {
        if (inputLayout.suffixText != null) {
            return;
        }
        // With no suffix text, the initial expanded state follows isEditTextActive.
        setExpanded(isEditTextActive());
    }

    @Override
    public final void setUp() {
        // Scale and fade-in are played together as animatorSet. The fade-out is kept separately as
        // hideAnimator so each direction can cancel the other.
        ValueAnimator scaleAnimator = ValueAnimator.ofFloat(0.8F, 1.0F);
        scaleAnimator.setInterpolator(Interpolators.scaleInterpolator);
        scaleAnimator.setDuration(150L);
        scaleAnimator.addUpdateListener(new EndIconUpdateListener(this, 1));
        ValueAnimator fadeInAnimator = ValueAnimator.ofFloat(0.0F, 1.0F);
        LinearInterpolator linearInterpolator = Interpolators.linear;
        fadeInAnimator.setInterpolator(linearInterpolator);
        fadeInAnimator.setDuration(100L);
        fadeInAnimator.addUpdateListener(new EndIconUpdateListener(this, 0));
        AnimatorSet animatorSet = new AnimatorSet();
        this.animatorSet = animatorSet;
        animatorSet.playTogether(scaleAnimator, fadeInAnimator);
        this.animatorSet.addListener(new EndIconAnimatorListener(this, 0));
        ValueAnimator fadeOutAnimator = ValueAnimator.ofFloat(1.0F, 0.0F);
        fadeOutAnimator.setInterpolator(linearInterpolator);
        fadeOutAnimator.setDuration(100L);
        fadeOutAnimator.addUpdateListener(new EndIconUpdateListener(this, 0));
        this.hideAnimator = fadeOutAnimator;
        fadeOutAnimator.addListener(new EndIconAnimatorListener(this, 1));
    }

    public final boolean isEditTextActive() {
        EditText editText = this.editText;
        // All three conditions must hold: an attached EditText, focus on it or on the icon, and at
        // least one character. For example, a focused but empty field gives false.
        return editText != null && (editText.hasFocus() || this.endIconView.hasFocus()) && this.editText.getText().length() > 0;
    }

    @Override
    public final void setEditText(EditText editText) {
        this.editText = editText;
        // Visibility is set straight from the current state, with no animation.
        this.textLayout.setEndIconVisible(isEditTextActive());
    }

    public final void setExpanded(boolean expanded) {
        // When the icon's visibility already matches the target, the chosen animator is started
        // and then ended at once, jumping to its final values with no visible transition.
        boolean skipAnimation = inputLayout.isEndIconVisible() == expanded;
        if (expanded && !this.animatorSet.isRunning()) {
            // A show request while the show set is already running does nothing, so it is not
            // restarted. Otherwise the fade-out is cancelled first so the two animators do not
            // drive the icon at the same time.
            this.hideAnimator.cancel();
            this.animatorSet.start();
            if (skipAnimation) {
                this.animatorSet.end();
            }
        } else if (!expanded) {
            this.animatorSet.cancel();
            this.hideAnimator.start();
            if (skipAnimation) {
                this.hideAnimator.end();
            }
        }
    }

    @Override
    public final void showDropdownLater() {
        EditText editText = this.editText;
        if (editText != null) {
            // Posting defers setExpanded(true) until the EditText's message queue runs it. Nothing
            // is posted while no EditText is attached.
            editText.post(new DispatchRunnable(0, this));
        }
    }

    @Override
    public final View.OnFocusChangeListener getFocusChangeListener() {
        return this.focusListener;
    }

    @Override
    public final View.OnClickListener getClickListener() {
        return this.clickListener;
    }
}
