// Stand-in for the barcode scanner plugin's start parameters (under the name the app's copies use).
package p3;

public class d_2 {
    public double a;
    public double b;
    public String c;
    public int d;
    public boolean e;
    public int f;
    public long g;
    public int h;
    public int i;
}
