package app.vpn;

public final class InvalidMessageException extends Exception {
    public InvalidMessageException(String message) {
        super(message);
        L3.k_2.e("message", message);
    }

    /**
     * The second argument is unused; this overload omits the L3.k_2.e call.
     */
    public InvalidMessageException(String message, int ignored) {
        super(message);
    }
}
