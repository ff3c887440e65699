/*
 * Text row for the console that can show its text turned sideways or upside down. The dock side,
 * set by the adapter, decides the form: on horizontal docks the view measures with width and
 * height swapped and draws its text layout rotated by 90 degrees, while on the reversed vertical
 * dock the whole view is rotated by 180 degrees.
 */
package com.telvilio.app.tool.pdfreader.office.pro.scanner_pdf.widget.console;

import android.content.Context;
import android.graphics.Canvas;
import android.text.TextPaint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class ConsoleTextView extends AppCompatTextView {

    /**
     * Starts at -1, which is neither horizontal nor reversed, so the text is drawn normally until
     * a dock side is set.
     */
    private int dockSide = -1;

    public ConsoleTextView(Context context) {
        super(context);
    }

    public ConsoleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ConsoleTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private boolean isReversed() {
        return ConsoleView.isReverse(dockSide);
    }

    private boolean isHorizontal() {
        return ConsoleView.isHorizontal(dockSide);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The layout is drawn directly here, so the paint's color and drawable state are set as
        // the normal text drawing would.
        if (isHorizontal()) {
            // Draw the text rotated by 90 degrees on horizontal consoles.
            TextPaint textPaint = getPaint();
            textPaint.setColor(getCurrentTextColor());
            textPaint.drawableState = getDrawableState();
            canvas.save();
            float correctDeg;
            // Reversed docks turn the text clockwise from the top-right corner; otherwise it turns
            // counter-clockwise from the bottom-left, so it reads upward.
            if (isReversed()) {
                canvas.translate(getWidth(), 0);
                correctDeg = 90;
            } else {
                canvas.translate(0, getHeight());
                correctDeg = -90;
            }
            canvas.rotate(correctDeg);
            // Padding is applied after the rotation, so it is measured in the text's own unrotated
            // frame.
            canvas.translate(getCompoundPaddingLeft(), getCompoundPaddingTop());
            getLayout().draw(canvas);
            canvas.restore();
        } else {
            super.onDraw(canvas);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (isHorizontal()) {
            // Measuring with swapped specs lays the text out as if the view were upright; swapping
            // the result back gives the rotated footprint, so a 200x40 text line takes 40x200.
            super.onMeasure(heightMeasureSpec, widthMeasureSpec);
            setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    public void setDockSide(int dockSide) {
        if (this.dockSide != dockSide) {
            this.dockSide = dockSide;
            // Turn the text upside down on reversed vertical consoles.
            setRotation(!isHorizontal() && isReversed() ? 180 : 0);
            // The measured size depends on the dock side, so a new layout pass is needed.
            requestLayout();
        }
    }
}
