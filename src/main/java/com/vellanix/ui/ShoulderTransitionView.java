/*
 * Reads the fill color and shoulder width once at construction, rebuilds the outline path on each
 * usable size change, and leaves onDraw to fill that cached path. Until the first non-empty size
 * arrives, the path is empty and nothing is drawn.
 */
package com.vellanix.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.vellanix.R;

/**
 * Draws a filled shape whose two sides are curved shoulders rising from the
 * bottom corners to the top edge, with a soft drop shadow.
 */
public final class ShoulderTransitionView extends View {

    public final Paint fillPaint;
    public final Path shapePath = new Path();
    public final float shoulderSize;

    public ShoulderTransitionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStyle(Paint.Style.FILL);
        setWillNotDraw(false);
        // On older Android versions, a shadow layer on a non-text shape only renders in software,
        // so the shadow needs this layer.
        setLayerType(LAYER_TYPE_SOFTWARE, null);

        int color = 0xFFF3F4F6;
        float density = getResources().getDisplayMetrics().density;
        // Default shoulder is 24dp in pixels, e.g. 48px at density 2.
        float shoulder = 24f * density;

        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ShoulderTransitionView);
            try {
                // Attribute 0: fill color, attribute 1: shoulder width
                color = ta.getColor(0, 0xFFF3F4F6);
                shoulder = ta.getDimension(1, shoulder);
            } finally {
                ta.recycle();
            }
        }

        fillPaint.setColor(color);
        shoulderSize = shoulder;
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Zero or negative sizes keep the previous path rather than building a degenerate one.
        if (w <= 0 || h <= 0) return;

        float shoulder = shoulderSize;
        float density = getResources().getDisplayMetrics().density;

        // Soft drop shadow below the whole shape
        fillPaint.setShadowLayer(
                10.3f * density,
                0f,
                3.39f * density,
                0x46000000);

        shapePath.reset();
        shapePath.moveTo(0f, h);
        // Left shoulder runs from bottom-left to (shoulder, 0), staying steep near the bottom and
        // flattening at the top.
        shapePath.cubicTo(0f, h * 0.72f,
                shoulder * 0.55f, h * 0.14f,
                shoulder, 0f);
        shapePath.lineTo(w - shoulder, 0f);
        // Mirror of the left curve, ending at the bottom-right corner.
        shapePath.cubicTo(w - shoulder * 0.55f, h * 0.14f,
                w, h * 0.72f,
                w, h);
        shapePath.lineTo(0f, h);
        shapePath.close();
    }

    @Override
    public final void onDraw(Canvas canvas) {
        canvas.drawPath(shapePath, fillPaint);
    }
}
