// Stand-in for a library runnable (as the shrinker named it).
package B2;

public class d_2 implements Runnable {
    @Override
    public void run() {
    }
}
