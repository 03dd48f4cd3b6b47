// Stands in for the SimpleCropView library's CropImageView (com.isseiaoki:simplecropview): shows the
// photo fitted in the view with a crop frame. FREE: dragging moves the frame's nearest edges;
// FIT_IMAGE: the frame is the whole photo. Rotating turns the photo and resets the frame.
package com.isseiaoki.simplecropview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

public class CropImageView extends ImageView {

    /**
     * The library's CropMode also offers square, circle and fixed-ratio modes; this stub has only
     * these two.
     */
    public enum CropMode { FREE, FIT_IMAGE }

    public enum RotateDegrees {
        /**
         * The library also offers 180 and 270 degree turns in both directions; this stub has only
         * quarter turns.
         */
        ROTATE_90D(90), ROTATE_M90D(-90);

        final int degrees;

        RotateDegrees(int degrees) {
            this.degrees = degrees;
        }
    }

    private final RectF frame = new RectF();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Bitmap source;
    private CropMode mode = CropMode.FREE;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(3);
        framePaint.setColor(Color.WHITE);
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        source = bitmap;
        resetFrame();
        super.setImageBitmap(bitmap);
    }

    public void setCropMode(CropMode mode) {
        this.mode = mode;
        resetFrame();
        invalidate();
    }

    public void rotateImage(RotateDegrees degrees) {
        if (source == null) {
            return;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees.degrees);
        setImageBitmap(Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true));
    }

    /** The part of the photo inside the crop frame. */
    public Bitmap getCroppedBitmap() {
        if (source == null) {
            return null;
        }
        int left = Math.round(frame.left);
        int top = Math.round(frame.top);
        return Bitmap.createBitmap(source, left, top, Math.max(1, Math.round(frame.right) - left), Math.max(1, Math.round(frame.bottom) - top));
    }

    private void resetFrame() {
        if (source != null) {
            frame.set(0, 0, source.getWidth(), source.getHeight());
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (source == null || mode != CropMode.FREE) {
            return false;
        }
        // Touch point in photo pixels.
        float[] point = {event.getX(), event.getY()};
        Matrix inverse = new Matrix();
        getImageMatrix().invert(inverse);
        inverse.mapPoints(point);
        float x = Math.max(0, Math.min(point[0], source.getWidth()));
        float y = Math.max(0, Math.min(point[1], source.getHeight()));
        if (Math.abs(x - frame.left) < Math.abs(x - frame.right)) {
            frame.left = Math.min(x, frame.right - 1);
        } else {
            frame.right = Math.max(x, frame.left + 1);
        }
        if (Math.abs(y - frame.top) < Math.abs(y - frame.bottom)) {
            frame.top = Math.min(y, frame.bottom - 1);
        } else {
            frame.bottom = Math.max(y, frame.top + 1);
        }
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (source != null) {
            RectF shown = new RectF();
            getImageMatrix().mapRect(shown, frame);
            // Only a white outline is drawn here, whereas the library also dims the photo outside
            // the frame and draws drag handles.
            canvas.drawRect(shown, framePaint);
        }
    }
}
