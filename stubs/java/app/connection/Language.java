// Stand-in for a library media host, under the name Language that the app's copies use (plugin code).
package app.connection;

public class Language {
    public Object handles;
}
