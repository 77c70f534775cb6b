/*
 * Abstract base for pending states; it passes 0 to StateBase.
 */
package app.vpn;

public abstract class PendingResult extends app.vpn.StateBase {

    protected PendingResult() {
        super(0);
    }
}
