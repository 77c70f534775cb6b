// Stand-in for CameraX camera-pipe GraphState (under the name the app's copies use): the states the app's copies test.
package app.connection;

public abstract class PhaseState {
    /** The graph is starting for a request. */
    public static class Origin extends PhaseState {
        public Object request;
    }

    /** The graph stopped. */
    public static class AlwaysOnObservation extends PhaseState {
    }

    /** The graph failed, with its error or null. */
    public static class SessionFailure extends PhaseState {
        public ConnectionError info;
    }
}
