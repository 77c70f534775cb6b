package support;

/** Stand-in for a library's state observer: the two calls the merged task classes make. */
public interface StateObserver {
    void onStateChanged(StateEvent event, long token);

    void onStateTimed(StateEvent event, long generation, long attemptId);
}
