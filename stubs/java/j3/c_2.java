// Stand-in for the file picker plugin's delegate (under the name the app's copies use).
package j3;

public class c_2 {
    /** finishWithSuccess(path). */
    public void c(String path) {
    }

    /** finishWithError(code, message). */
    public void b(String code, String message) {
    }
}
