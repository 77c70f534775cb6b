package app.functions;

/**
 * A unit of work run by DelayedCall, an executor or a dispatcher; the result is usually Unit.
 */
public interface Job {
    Object call();
}
