// Stand-in for AndroidX tracing internals.
package app.trace;

public final class TraceSupport {
    public static int token;
}
