// Stand-in for a library media resource (plugin code).
package app.media;

public class MediaResource {
    public void close() {
    }
}
