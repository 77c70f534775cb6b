/*
 * Draws the inherited shape but leaves a rectangle inside it unpainted, by clipping out that
 * rectangle around the superclass drawing. An empty cutout draws the shape with no clip.
 * setCutoutBounds stores the rectangle and asks for a redraw only when an edge actually changes.
 */
package app.ui;

import android.graphics.Canvas;
import android.graphics.RectF;
import android.graphics.Region;
import android.os.Build;

import app.shape.ShapeModel;
import app.shape.ShapedDrawable;

/** Shape drawable that leaves a rectangular cutout undrawn. */
public final class ClipOutDrawable extends ShapedDrawable {
    public final RectF bounds = new RectF();

    public ClipOutDrawable(ShapeModel state) {
        // A null model is replaced with a fresh default ShapeModel, so the superclass never
        // receives null.
        super(state != null ? state : new ShapeModel());
    }

    /**
     * Punch the cutout hole on O+; fall back to a region difference pre-26.
     */
    @Override
    public final void drawShape(Canvas canvas) {
        // An empty rectangle, such as one where left equals right, means there is no cutout, so
        // the save, clip and restore steps are skipped.
        if (bounds.isEmpty()) {
            super.drawShape(canvas);
            return;
        }
        // Saving first lets restore remove the exclusion clip, so later drawing on the same canvas
        // is not cut.
        canvas.save();
        if (Build.VERSION.SDK_INT >= 26) {
            ApiCompat.clipOutRect(canvas, bounds);
        } else {
            // DIFFERENCE excludes the same area that clipOutRect excludes on API 26 and above.
            canvas.clipRect(bounds, Region.Op.DIFFERENCE);
        }
        super.drawShape(canvas);
        canvas.restore();
    }

    public final void setCutoutBounds(float left, float top, float right, float bottom) {
        // Comparing each edge avoids an invalidation when the same bounds are set again.
        if (left != bounds.left || top != bounds.top || right != bounds.right || bottom != bounds.bottom) {
            bounds.set(left, top, right, bottom);
            invalidateSelf();
        }
    }
}
