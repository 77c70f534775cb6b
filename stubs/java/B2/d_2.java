// Stand-in for a library runnable (under the name the app's copies use).
package B2;

public class d_2 implements Runnable {
    @Override
    public void run() {
    }
}
