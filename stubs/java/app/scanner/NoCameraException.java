// Stand-in for the barcode scanner plugin's NoCamera error.
package app.scanner;

public final class NoCameraException extends Exception {
}
