/*
 * Keeps the crop frame in the picture's displayed coordinates and maps to the screen only when
 * drawing. onDraw recomputes the fit scale and centring offsets on each pass. onTouchEvent uses
 * the values from the last draw to turn touch points back into picture coordinates. Until setImage
 * is called, drawing and touches do nothing. CropImageActivity reads the frame through
 * getCropRect.
 */
package com.talteza.chebao.customer.crop;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * CropImageView 裁剪框. Shows a picture fitted to the view with a crop frame of fixed aspect over
 * it. Dragging moves the frame; dragging from near its lower right corner resizes it. The frame
 * always stays inside the picture.
 */
public class CropImageView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    /** The crop frame, in the coordinates of the picture as shown (after rotation). */
    private final RectF crop = new RectF();
    private RotatableBitmap image;
    private float aspect = 1;
    /**
     * onDraw writes these values and touch handling reads them to undo the fit.
     */
    private float scale = 1, offsetX, offsetY;
    /**
     * The previous touch point, in picture coordinates, used to compute move deltas.
     */
    private float lastX, lastY;
    private boolean resizing;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Starts with the largest frame of aspect x:y, centred.
     */
    void setImage(RotatableBitmap image, int aspectX, int aspectY) {
        this.image = image;
        this.aspect = (float) aspectX / aspectY;
        int width = image.getDisplayWidth(), height = image.getDisplayHeight();
        // The frame is as wide as fits both sides. For example, a 1200×800 picture at aspect 1
        // gets an 800-wide frame at (200,0,1000,800).
        float frameWidth = Math.min(width, height * aspect);
        float frameHeight = frameWidth / aspect;
        crop.set((width - frameWidth) / 2, (height - frameHeight) / 2,
                (width + frameWidth) / 2, (height + frameHeight) / 2);
        invalidate();
    }

    Rect getCropRect() {
        Rect rect = new Rect();
        // Rounds each edge to whole pixels for the bitmap cut.
        crop.round(rect);
        return rect;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (image == null) {
            return;
        }
        int width = image.getDisplayWidth(), height = image.getDisplayHeight();
        // For example, a 600×900 view and a 1200×800 picture give scale min(0.5, 1.125) = 0.5, so
        // the picture shows as 600×400 with offsetY 250.
        scale = Math.min((float) getWidth() / width, (float) getHeight() / height);
        offsetX = (getWidth() - width * scale) / 2;
        offsetY = (getHeight() - height * scale) / 2;
        canvas.save();
        canvas.translate(offsetX, offsetY);
        canvas.scale(scale, scale);
        canvas.drawBitmap(image.getBitmap(), image.createMatrix(), paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0x99000000);
        // The four rects shade everything outside the frame: the top band, the left and right of
        // the frame, and the bottom band.
        canvas.drawRect(0, 0, width, crop.top, paint);
        canvas.drawRect(0, crop.top, crop.left, crop.bottom, paint);
        canvas.drawRect(crop.right, crop.top, width, crop.bottom, paint);
        canvas.drawRect(0, crop.bottom, width, height, paint);
        paint.setStyle(Paint.Style.STROKE);
        // Dividing by scale keeps the border 3 screen pixels wide after the canvas scale.
        paint.setStrokeWidth(3 / scale);
        paint.setColor(0xFFFFFFFF);
        canvas.drawRect(crop, paint);
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (image == null) {
            return false;
        }
        float x = (event.getX() - offsetX) / scale;
        float y = (event.getY() - offsetY) / scale;
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // The 48 dp hit area is converted to picture units. At density 2 and scale 0.5 it
            // spans 192 units around the lower right corner.
            float corner = 48 * getResources().getDisplayMetrics().density / scale;
            resizing = Math.abs(x - crop.right) < corner && Math.abs(y - crop.bottom) < corner;
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            float dx = x - lastX, dy = y - lastY;
            if (resizing) {
                // The top left stays fixed. The width is kept at least 16 and small enough that
                // both the right and bottom edges stay inside the picture, and the height follows
                // from the aspect.
                float frameWidth = Math.min(Math.max(crop.width() + dx, 16),
                        Math.min(image.getDisplayWidth() - crop.left,
                                (image.getDisplayHeight() - crop.top) * aspect));
                crop.right = crop.left + frameWidth;
                crop.bottom = crop.top + frameWidth / aspect;
            } else {
                // Each delta is clamped so the frame stops at the picture's edges. For example,
                // with left at 10 a dx of -30 moves it only by -10.
                crop.offset(Math.max(-crop.left, Math.min(dx, image.getDisplayWidth() - crop.right)),
                        Math.max(-crop.top, Math.min(dy, image.getDisplayHeight() - crop.bottom)));
            }
            invalidate();
        }
        // Updated on every event, including the press, so the first move measures from the
        // touch-down point.
        lastX = x;
        lastY = y;
        return true;
    }
}
