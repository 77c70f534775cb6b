package app.vpn;

public final class InvalidMessageException extends Exception {
    public InvalidMessageException(String message) {
        super(message);
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(message, "message");
    }

    /**
     * The second argument is unused; this overload omits the checkNotNullParameter call.
     */
    public InvalidMessageException(String message, int ignored) {
        super(message);
    }
}
