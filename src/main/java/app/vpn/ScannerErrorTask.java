/*
 * Turns an exception into a Flutter error reply. The constructor argument order selects the mode:
 * (result, exception) passes it to MainActivity.replyAppListError, and (exception, result) maps
 * scanner exceptions to fixed codes and messages.
 */
package app.vpn;

import app.scanner.AlreadyStartedException;
import app.scanner.CameraErrorException;
import app.scanner.NoCameraException;

import com.norretix.quotahub.MainActivity;

import io.flutter.plugin.common.MethodChannel;

public final class ScannerErrorTask implements Runnable {
    public final int mode;
    public final MethodChannel.Result result;
    public final Exception error;

    /**
     * Exception first selects mode 1, the scanner mapping.
     */
    public ScannerErrorTask(Exception exc, MethodChannel.Result result) {
        this.mode = 1;
        this.error = exc;
        this.result = result;
    }

    /**
     * Result first selects mode 0, the app-list error reply.
     */
    public ScannerErrorTask(MethodChannel.Result result, Exception exc) {
        this.mode = 0;
        this.result = result;
        this.error = exc;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                MainActivity.replyAppListError(this.result, this.error);
                return;
            default:
                Exception exc = this.error;
                // The first matching type decides the code. A null error matches none and gets the
                // generic error.
                if (exc instanceof AlreadyStartedException) {
                    this.result.error("MOBILE_SCANNER_ALREADY_STARTED_ERROR", "The scanner was already started.", null);
                    return;
                } else if (exc instanceof CameraErrorException) {
                    this.result.error("MOBILE_SCANNER_CAMERA_ERROR", "An error occurred when opening the camera.", null);
                    return;
                } else if (exc instanceof NoCameraException) {
                    this.result.error("MOBILE_SCANNER_NO_CAMERA_ERROR", "No cameras available.", null);
                    return;
                } else {
                    // Any exception type not listed above, including unrelated ones, is reported
                    // with this generic code.
                    this.result.error("MOBILE_SCANNER_GENERIC_ERROR", "An unknown error occurred.", null);
                    return;
                }
        }
    }
}
