// Stand-in for Material MaterialShapeDrawable: only the members the app's copies call.
package app.shape;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

public class ShapedDrawable extends Drawable {
    public ShapedDrawable(ShapeModel shapeModel) {
    }

    /** Draws the shape; the stand-in draws nothing. */
    public void drawShape(Canvas canvas) {
    }

    @Override
    public void draw(Canvas canvas) {
        drawShape(canvas);
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
