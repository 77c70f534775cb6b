// Stand-in for a Material timepicker class (under the name the app's copies use).
package com.google.android.material.timepicker;

public class e_2 {
    public void e() {
    }
}
