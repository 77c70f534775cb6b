// Stand-in for the scanner plugin's camera class (app.vpn.ActivityRecreateTask mode 2 clears its throttle).
package app.scanner;

public class CameraScanner {
    public boolean throttled;
}
