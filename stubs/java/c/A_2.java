// Stand-in for AndroidX activity OnBackPressedCallback (under the name the app's copies use).
package c;

public class A_2 {
}
