/*
 * Image view that sizes itself to a fixed width-to-height ratio, 16:9 unless the layout's aspect
 * attribute sets another. onMeasure takes whichever side the parent bounds and derives the other
 * side through computeSize. computeSize applies the ratio to the content area and adds the padding
 * back. Both sizes then go to the superclass as exact sizes.
 */
package com.bravotia.gallery.android.transition.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.bravotia.gallery.android.R;

/** A {@link ImageView} that has a fixed width to height aspect ratio. */
public class AspectImageView extends AppCompatImageView {

    private float aspectRatio = 16/9f;

    public AspectImageView(Context context) {
        super(context);
    }

    public AspectImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Reads the single aspect attribute at index 0, keeping the current ratio as the default;
        // recycle returns the TypedArray to the system pool.
        final TypedArray a = context.obtainStyledAttributes(attrs, new int[] {R.attr.aspect});
        aspectRatio = a.getFloat(0, aspectRatio);
        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int desiredWidth = MeasureSpec.getSize(widthMeasureSpec);
        int desiredHeight = MeasureSpec.getSize(heightMeasureSpec);
        int computedWidth;
        int computedHeight;

        // A bounded width wins. With AT_MOST the view takes the full available width rather than
        // shrinking.
        if (widthMode == MeasureSpec.EXACTLY || widthMode == MeasureSpec.AT_MOST) {
            computedWidth = desiredWidth;
            computedHeight = computeSize(computedWidth, aspectRatio, 0);  // width / aspectRatio
        } else if (heightMode == MeasureSpec.EXACTLY || heightMode == MeasureSpec.AT_MOST) {
            computedHeight = desiredHeight;
            computedWidth = computeSize(computedHeight, aspectRatio, 1);  // height * aspectRatio
        } else {
            // Both sides are unspecified, so this falls back to whichever size hint is nonzero,
            // checking width first.
            if (desiredWidth != 0) {
                // Compute height from the desired width
                computedWidth = desiredWidth;
                computedHeight = computeSize(computedWidth, aspectRatio, 0);  // width / aspectRatio
            } else if (desiredHeight != 0) {
                // Compute width from the desired height
                computedHeight = desiredHeight;
                computedWidth = computeSize(computedHeight, aspectRatio, 1);  // height * aspectRatio
            } else {
                throw new IllegalArgumentException("Either width or height should have exact value");
            }
        }

        super.onMeasure(MeasureSpec.makeMeasureSpec(computedWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(computedHeight, MeasureSpec.EXACTLY));
    }

    /**
     * Orientation 0 derives height from width, and 1 derives width from height. Example with 16 px
     * padding on each side and ratio 16/9: width 1632 gives 1632 - 32 = 1600, 1600 / 1.78 rounds
     * to 900, and adding 32 vertical padding gives 932.
     */
    private int computeSize(int sizeDimension, float ratio, int orientation) {
        final int horizontalPadding = getPaddingLeft() + getPaddingRight();
        final int verticalPadding = getPaddingTop() + getPaddingBottom();
        return orientation == 0
                ? verticalPadding + Math.round((sizeDimension - horizontalPadding) / ratio)
                : horizontalPadding + Math.round((sizeDimension - verticalPadding) * ratio);
    }

}
