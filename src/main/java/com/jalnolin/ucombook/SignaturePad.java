/*
 * Keeps every stroke in one Path: a finger-down starts a new contour with moveTo, every other
 * touch event extends it with lineTo, and each redraw strokes the whole path 4dp wide; clear
 * empties it.
 */
package com.jalnolin.ucombook;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The drawing surface of the on-screen signature: a finger drags a black line.
 */
public final class SignaturePad extends View {
    private final Path path = new Path();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SignaturePad(Context ctx, AttributeSet attrs) {
        super(ctx, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            path.moveTo(event.getX(), event.getY());
        } else {
            path.lineTo(event.getX(), event.getY());
        }
        invalidate();
        // Returning true claims the gesture, so its move and up events keep arriving here.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawPath(path, paint);
    }

    public void clear() {
        path.reset();
        invalidate();
    }
}
