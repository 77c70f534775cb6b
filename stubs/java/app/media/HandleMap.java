// Stand-in for a library media-handle map (plugin code).
package app.media;

public class HandleMap extends java.util.HashMap {
}
