/*
 * Throws NullPointerException when a provider result is null and otherwise does nothing.
 */
package app.proxy;

public abstract class ProvidesNullCheck {
    public static void checkProvidesResult(Object obj) {
        if (obj == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
    }
}
