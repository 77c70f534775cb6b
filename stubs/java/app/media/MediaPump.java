// Stand-in for a library media pump (plugin code).
package app.media;

public class MediaPump {
    public boolean finished;

    public void flush() {
    }
}
