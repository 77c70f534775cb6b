// Stand-in for AndroidX activity OnBackPressedCallback (as the shrinker named it).
package c;

public class A_2 {
}
