/*
 * Abstract StateBase subtype; every instance is built with code 0.
 */
package app.vpn;

public abstract class ApplicationEntry extends StateBase {
    protected ApplicationEntry() {
        super(0);
    }
}
