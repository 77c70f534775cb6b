// Stand-in for a library media handle (plugin code).
package app.media;

public class MediaHandle {
    public void release() {
    }
}
