// Stand-in for the barcode scanner plugin's scanner: only its throttle flag.
package app.scanner;

public class CameraScanner {
    public boolean throttled;
}
