/*
 * Wraps another drawable and draws it through a matrix, reporting the transformed size as its own
 * intrinsic size. Setting the matrix recomputes a draw matrix and that size together. The draw
 * matrix is the base matrix shifted so the transformed content starts at the origin. Bounds given
 * to this drawable are mapped back through the inverse of that matrix before being passed to the
 * inner drawable. An optional listener receives bounds and state changes.
 */
package com.telvilio.app.tool.pdfreader.office.pro.scanner_pdf.widget;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

public class MatrixDrawable extends Drawable {

    /**
     * Matrix as supplied by the caller; kept so the draw matrix can be rebuilt from it.
     */
    private final Matrix baseMatrix = new Matrix();

    /**
     * Base matrix plus a translation that moves the transformed content's top-left corner to the
     * origin; used for drawing and, inverted, for bounds.
     */
    private final Matrix drawMatrix = new Matrix();

    /**
     * Transformed content size in whole pixels, returned as the intrinsic width and height.
     */
    private final Point size = new Point();

    private Drawable drawable;

    private DrawableListener listener;

    public MatrixDrawable() {
    }

    public MatrixDrawable(Drawable src, Matrix matrix) {
        drawable = src;
        baseMatrix.set(matrix);
        updateMatrix();
    }

    /**
     * Reads the inner drawable's intrinsic size, so a drawable must be present; ends with a redraw
     * request.
     */
    private void updateMatrix() {
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();

        // A negative dimension means the inner drawable has no intrinsic size: no transform is
        // applied and the negative values are passed on unchanged as this drawable's size.
        if (width < 0 || height < 0) {
            drawMatrix.set(new Matrix());
            size.set(width, height);
        } else {
            drawMatrix.set(baseMatrix);
            RectF rect = new RectF(0, 0, width, height);
            drawMatrix.mapRect(rect);
            // Example: 100x50 content rotated 90 degrees maps to (-50,0)-(0,100); shifting by
            // (50,0) puts it at (0,0)-(50,100), giving a 50x100 size.
            drawMatrix.postTranslate(-rect.left, -rect.top);

            Rect bounds = new Rect();
            // Rounding outward keeps fractional edges inside the reported size.
            rect.roundOut(bounds);

            size.set(bounds.width(), bounds.height());
        }

        invalidateSelf();
    }

    public void setMatrix(Matrix matrix) {
        baseMatrix.set(matrix);
        updateMatrix();
    }

    public void setListener(DrawableListener listener) {
        this.listener = listener;
    }

    @Override
    public void draw(Canvas canvas) {
        // The save count is recorded before saving so the restore below undoes the concat even if
        // the inner draw left extra saves on the canvas.
        int restoreCount = canvas.getSaveCount();
        canvas.save();
        canvas.concat(drawMatrix);
        // Runtime exceptions from the inner draw are dropped so the canvas is still restored.
        try {
            drawable.draw(canvas);
        } catch (RuntimeException ignored) {
        }
        canvas.restoreToCount(restoreCount);
    }

    @Override
    public int getIntrinsicHeight() {
        return size.y;
    }

    @Override
    public int getIntrinsicWidth() {
        return size.x;
    }

    @Override
    public int getOpacity() {
        return drawable.getOpacity();
    }

    @Override
    public boolean isStateful() {
        // State changes only reach onStateChange when a listener exists to handle them.
        return listener != null;
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        // Continuing the 50x100 example, bounds (0,0)-(50,100) map back through the inverse to
        // (0,0)-(100,50) for the inner drawable.
        Matrix invert = new Matrix();
        drawMatrix.invert(invert);
        RectF rect = new RectF(bounds);
        invert.mapRect(rect);
        Rect out = new Rect();
        rect.roundOut(out);
        drawable.setBounds(out);

        DrawableListener listener = this.listener;
        if (listener != null) listener.onBoundsChanged(bounds);

        invalidateSelf();
    }

    @Override
    protected boolean onStateChange(int[] state) {
        DrawableListener listener = this.listener;
        // The listener's result decides whether the state change counts as a visual change.
        return listener != null ? listener.onStateChanged(state) : super.onStateChange(state);

    }

    @Override
    public void setAlpha(int alpha) {
        drawable.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        drawable.setColorFilter(cf);
    }

    /**
     * Receives bounds changes after the inner drawable is resized, and state changes in place of
     * the default handling.
     */
    public interface DrawableListener {

        /**
         * Called when this drawable's bounds have been modified.
         *
         * @param bounds
         *            New bounds for this drawable.
         */
        void onBoundsChanged(Rect bounds);

        /**
         * Called when the drawable's state has changed.
         *
         * @param state
         *            The state of the drawable (the set of + or - drawable
         *            states). See android.R.attr for possible values.
         *
         * @return True if the state change has caused a visual change, false
         *         otherwise.
         */
        boolean onStateChanged(int[] state);

    }
}
