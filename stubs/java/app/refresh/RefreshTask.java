// Stand-in for a library refresh task (AndroidX/plugin code).
package app.refresh;

public class RefreshTask {
    public void refresh() {
    }
}
