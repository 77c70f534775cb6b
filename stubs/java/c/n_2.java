// Stand-in for AndroidX activity ComponentActivity (under the name the app's copies use): only the members the app's copies call.
package c;

public class n_2 {
    public static void _access$addObserverForBackInvoker(Object host, A_2 dispatcher) {
    }
}
