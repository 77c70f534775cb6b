// Stand-in for a library class owning a coroutine scope (AndroidX/plugin code).
package app.connection;

public class ScopeOwner {
    public kotlinx.coroutines.CoroutineScope scope;
}
