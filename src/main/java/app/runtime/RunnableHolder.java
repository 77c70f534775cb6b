package app.runtime;

/** A mutable slot filled after construction, so a task can find itself or a value set later. */
public final class RunnableHolder {
    public Object value;
}
