// Stand-in for a library stream pump (plugin code).
package app.stream;

public class StreamPump {
    public boolean finished;

    public void flush() {
    }
}
