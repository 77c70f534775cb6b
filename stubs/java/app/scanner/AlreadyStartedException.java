// Stand-in for the barcode scanner plugin's AlreadyStarted error.
package app.scanner;

public final class AlreadyStartedException extends Exception {
}
