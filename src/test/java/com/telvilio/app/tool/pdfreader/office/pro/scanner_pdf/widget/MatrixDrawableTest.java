/*
 * Checks that MatrixDrawable reports its wrapped drawable's size as transformed by the matrix, and
 * that bounds set on it are mapped back onto the wrapped drawable.
 */
package com.telvilio.app.tool.pdfreader.office.pro.scanner_pdf.widget;

import static org.junit.Assert.assertEquals;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.ShapeDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MatrixDrawableTest {
    @Test
    public void rotatedSizeAndBoundsMappedBack() {
        ShapeDrawable inner = new ShapeDrawable();
        inner.setIntrinsicWidth(100);
        inner.setIntrinsicHeight(50);
        Matrix rotate = new Matrix();
        // A quarter turn, given exactly so no rounding of sin/cos shifts the mapped edges.
        rotate.setValues(new float[]{0, -1, 0, 1, 0, 0, 0, 0, 1});
        MatrixDrawable drawable = new MatrixDrawable(inner, rotate);
        // A 100 by 50 box turned a quarter turn spans 50 wide and 100 high.
        assertEquals(50, drawable.getIntrinsicWidth());
        assertEquals(100, drawable.getIntrinsicHeight());
        drawable.setBounds(0, 0, 50, 100);
        // Mapping 0,0,50,100 back through the turn gives the inner drawable its upright 100 by 50
        // box at the origin.
        assertEquals(new Rect(0, 0, 100, 50), inner.getBounds());
    }
}
