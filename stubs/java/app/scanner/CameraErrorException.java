// Stand-in for the barcode scanner plugin's CameraError error.
package app.scanner;

public final class CameraErrorException extends Exception {
}
