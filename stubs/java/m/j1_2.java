// Stand-in for AndroidX AppCompat Toolbar's menu-item listener (under the name the app's copies use).
package m;

import androidx.appcompat.widget.Toolbar;

public class j1_2 implements m_2 {
    public Toolbar Q;
}
