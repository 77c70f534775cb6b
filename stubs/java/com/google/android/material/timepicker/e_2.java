// Stand-in for a Material timepicker class (as the shrinker named it).
package com.google.android.material.timepicker;

public class e_2 {
    public void e() {
    }
}
