// Stand-in for the ConstraintLayout library's constraint-set loader (shrunk to layout.LayoutBinder):
// only bind(ConstraintLayout), which ExitHistory's merged library constructor calls.
package layout;

import androidx.constraintlayout.widget.ConstraintLayout;

public final class LayoutBinder {
    public void bind(ConstraintLayout layout) {
    }
}
