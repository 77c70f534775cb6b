// Stand-in for a library player host (plugin code).
package app.player;

public class PlayerHost {
    public Object handles;
}
