// Stand-in for a library media host the shrinker named Language (plugin code).
package app.connection;

public class Language {
    public Object handles;
}
