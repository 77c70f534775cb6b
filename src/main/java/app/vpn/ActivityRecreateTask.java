/*
 * Runs one of four small main-thread actions, chosen by the mode passed with a target object:
 * dismissing a connect dialog, notifying a bound service, clearing a scanner throttle, or
 * recreating an activity. Activity recreation is the only involved path. API 28 and above calls
 * recreate() directly. Below that it reads the activity token and ActivityThread through fields
 * held by RecreateHelper, registers RecreateCallbacks, posts a LifecycleTask, and either invokes
 * the reflected relaunch method on API 26 and 27 or calls recreate(). Any failure, or a null token
 * or thread, ends in a plain recreate().
 */
package app.vpn;

import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.os.Handler;

import app.callbacks.CallbackTask;
import app.dialog.ConnectDialogState;
import app.lifecycle.LifecycleTask;
import app.recreate.RecreateCallbacks;
import app.recreate.RecreateHelper;
import app.scanner.CameraScanner;

import java.lang.reflect.Method;

public final class ActivityRecreateTask implements Runnable {
    public final int mode;
    public final Object target;

    public ActivityRecreateTask(int i, Object obj) {
        this.mode = i;
        this.target = obj;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                ProgressDialogs.dismissDialog((ConnectDialogState) this.target);
                return;
            case 1: {
                ServiceBinding binding = (ServiceBinding) this.target;
                // onConnected is called only when the connection already holds a value; with null
                // nothing happens.
                if (binding.connection.getValue() != null) {
                    binding.onConnected.call();
                }
                return;
            }
            case 2:
                ((CameraScanner) this.target).throttled = false;
                return;
            default: {
                Activity activity = (Activity) this.target;
                // A finishing activity is skipped entirely, with no relaunch and no fallback.
                if (!activity.isFinishing()) {
                    Handler mainHandler = RecreateHelper.mainHandler;
                    Method relaunchMethod = RecreateHelper.relaunchMethod;
                    int sdk = Build.VERSION.SDK_INT;
                    if (sdk >= 28) {
                        activity.recreate();
                    } else {
                        // Below API 28 the activity is relaunched through reflection; any failure falls back to recreate().
                        boolean recreated = false;
                        // On API 26 and 27 this path requires the reflected relaunch method. On
                        // every API below 28 it also needs at least one of the two stop-activity
                        // methods, or the plain fallback runs instead.
                        if ((sdk != 26 && sdk != 27 || relaunchMethod != null)
                                && (RecreateHelper.stopActivityMethodAlt != null || RecreateHelper.stopActivityMethod != null)) {
                            try {
                                // A null token or ActivityThread leaves recreated false, so the
                                // fallback recreate() below still runs.
                                Object token = RecreateHelper.tokenField.get(activity);
                                if (token != null) {
                                    Object activityThread = RecreateHelper.mainThreadField.get(activity);
                                    if (activityThread != null) {
                                        Application application = activity.getApplication();
                                        RecreateCallbacks callbacks = new RecreateCallbacks(activity);
                                        // The callbacks are registered and the LifecycleTask is
                                        // queued on the main handler before the relaunch is
                                        // requested.
                                        application.registerActivityLifecycleCallbacks(callbacks);
                                        mainHandler.post(new LifecycleTask(callbacks, 10, token));
                                        boolean relaunch = sdk == 26 || sdk == 27;
                                        try {
                                            if (relaunch) {
                                                Integer zero = 0;
                                                Boolean no = Boolean.FALSE;
                                                // The argument list must match the reflected
                                                // method's parameters exactly: the token, then
                                                // nulls, 0 and false values. A mismatch throws, is
                                                // caught below and ends in recreate().
                                                relaunchMethod.invoke(activityThread, token, null, null, zero, no, null, null, no, no);
                                            } else {
                                                activity.recreate();
                                            }
                                            recreated = true;
                                        } finally {
                                            // Because this is in finally, the CallbackTask
                                            // carrying the same callbacks is posted even when the
                                            // relaunch throws.
                                            mainHandler.post(new CallbackTask(application, 8, callbacks));
                                        }
                                    }
                                }
                            } catch (Throwable t) {
                                // Any Throwable, including reflection and access errors, is
                                // absorbed here and leads to the fallback.
                                recreated = false;
                            }
                        }
                        if (!recreated) {
                            activity.recreate();
                        }
                    }
                }
                return;
            }
        }
    }
}
