package support;

/** Stand-in for a library's state event; the merged task classes only pass it on. */
public class StateEvent {
}
