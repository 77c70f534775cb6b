// Stand-in for the ConstraintLayout library's R.styleable arrays (shrunk to layout.Styleables):
// only the ExitHistory attribute array that ExitHistory's merged library constructor reads.
package layout;

public final class Styleables {
    public static final int[] ExitHistory = new int[0];
}
