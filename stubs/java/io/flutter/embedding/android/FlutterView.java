// Stand-in for Flutter's embedding (io.flutter.embedding.android.FlutterView), which is not served here:
// the view a FlutterActivity shows; there is no renderer behind it.
package io.flutter.embedding.android;

import android.content.Context;
import android.widget.FrameLayout;

public class FlutterView extends FrameLayout {
    public FlutterView(Context context) {
        super(context);
    }
}
