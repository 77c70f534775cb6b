// Stand-in for a library worker owning a coroutine scope (AndroidX/plugin code).
package app.connection;

public class ScopedWorker {
    public kotlinx.coroutines.CoroutineScope scope;
}
