/*
 * Callback contract: onError receives a failure, onSuccess receives a CallbackResult.
 */
package app.proxy;

public abstract class ResultCallback {
    public abstract void onError(Throwable error);

    public abstract void onSuccess(results.CallbackResult result);
}
