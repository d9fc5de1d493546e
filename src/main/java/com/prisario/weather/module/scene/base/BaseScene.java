/*
 * Base for animated scenes. initialize loads either a drawable from createDrawable or a bitmap
 * from a raw resource. resize scales that artwork to cover the view, draw paints it, and advance
 * accumulates time that the progress helpers turn into animation fractions. Subclasses hook in
 * through onInit, onResize and onRelease. The matrix is fitted only after initialize has run, and
 * release recycles the bitmap so that initialize can load again.
 */
package com.prisario.weather.module.scene.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import com.prisario.weather.utils.ModeHelper;

public class BaseScene implements Scene {

    private Bitmap bitmap;
    private Drawable drawable;
    protected float alpha = 1f;
    private long elapsedTime;
    private boolean initialized;
    protected final Matrix matrix = new Matrix();
    protected int viewHeight;
    protected int viewWidth;

    /**
     * Scales evenly so the image covers the whole view, centered, with the overflowing axis
     * cropped. For a 720×1280 image in a 1080×2400 view, 720·2400 > 1080·1280, so scale =
     * 2400/1280 = 1.875 and dx = (1080 − 1350)/2 = −135, which crops 135 px from each side.
     */
    private void fitMatrix(Matrix matrix, int width, int height, int viewWidth, int viewHeight) {
        float scale;
        float dx = 0.0f;
        float dy = 0.0f;
        if (width * viewHeight > viewWidth * height) {
            scale = (float) viewHeight / height;
            dx = (viewWidth - width * scale) * 0.5f;
        } else {
            scale = (float) viewWidth / width;
            dy = (viewHeight - height * scale) * 0.5f;
        }
        matrix.reset();
        matrix.setScale(scale, scale);
        matrix.postTranslate(Math.round(dx), Math.round(dy));
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
        if (drawable != null) {
            drawable.draw(canvas);
        } else if (bitmap != null && !bitmap.isRecycled()) {
            // The bitmap is drawn fully opaque; the alpha field is left for subclasses to apply.
            paint.setAlpha(255);
            canvas.drawBitmap(bitmap, matrix, paint);
        }
    }

    @Override
    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    @Override
    public final void initialize(Context context) {
        // The guard means repeated calls load nothing twice. The drawable takes priority, and a
        // resource id of 0 skips bitmap loading. The base getBitmapResId throws
        // NullPointerException, so a subclass that supplies no drawable must override it.
        if (!initialized) {
            drawable = createDrawable();
            if (drawable == null) {
                int resId = getBitmapResId();
                if (resId != 0) {
                    bitmap = BitmapLoader.loadBitmap(context, resId);
                }
            }
            onInit(context);
            initialized = true;
        }
    }

    @Override
    public final void release() {
        if (initialized) {
            initialized = false;
        }
        // The field still refers to the recycled bitmap, and draw skips it through its isRecycled
        // check.
        recycleBitmap(bitmap);
        onRelease();
    }

    @Override
    public void drawForeground(Canvas canvas, Paint paint) {}

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        // Equality depends on runtime class alone, so any two instances of the same scene class
        // are equal; hashCode matches this.
        if (other == null || getClass() != other.getClass()) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        return getClass().hashCode();
    }

    @Override
    public long getFrameDelay() {
        if (ModeHelper.isMode0() || ModeHelper.isMode3() || ModeHelper.isMode4()) {
            return 120;
        }
        return 80;
    }

    @Override
    public void resize(int width, int height) {
        viewWidth = width;
        viewHeight = height;
        if (drawable != null) {
            drawable.setBounds(0, 0, width, height);
        }
        // Before initialize, the matrix is left unfitted and onResize is skipped. A drawable is
        // fitted as if it were a 720×1280 image.
        if (initialized) {
            if (drawable != null) {
                fitMatrix(matrix, 720, 1280, width, height);
            } else if (bitmap != null) {
                fitMatrix(matrix, bitmap.getWidth(), bitmap.getHeight(), width, height);
            }
            onResize(width, height);
        }
    }

    @Override
    public void advance(long timeAfterPause) {
        elapsedTime += timeAfterPause;
    }

    protected float cycleProgress(int lifetime, int interval) {
        // Takes the position within a lifetime+interval period and divides it by lifetime, so the
        // result passes 1 during the pause: lifetime 1000, interval 500 and elapsed 1200 give 1.2.
        return (float) (elapsedTime % (lifetime + interval)) / lifetime;
    }

    protected GradientDrawable createDrawable() {
        return null;
    }

    protected int getBitmapResId() {
        throw null;
    }

    protected float loopProgress(int interval, boolean pingpong) {
        long cycles = elapsedTime / interval;
        float inCycleProgress = (float) (elapsedTime % interval) / interval;
        // With pingpong, odd cycles run backwards: interval 1000 gives 0.3 at elapsed 2300 and 0.7
        // at 3300.
        if (!pingpong || cycles % 2 != 1) {
            return inCycleProgress;
        }
        return 1f - inCycleProgress;
    }

    protected float loopProgressOffset(int interval, boolean pingpong, float offsetRatio) {
        // This holds time shifted by offsetRatio of one interval: interval 1000, ratio 0.5 and
        // elapsed 700 give 1200, so progress is 0.2, or 0.8 with pingpong because 1200/1000 is
        // odd.
        long cycles = (long) (elapsedTime + interval * offsetRatio);
        float inCycleProgress = (float) (cycles % interval) / interval;
        if (!pingpong || cycles / interval % 2 != 1) {
            return inCycleProgress;
        }
        return 1f - inCycleProgress;
    }

    protected void onInit(Context context) {}

    protected void onRelease() {}

    /**
     * Centers a width×height box on the anchor in image coordinates, maps it through the matrix
     * and truncates the edges to ints.
     */
    protected Rect mapCenteredRect(Matrix matrix, int width, int height, int anchorX, int anchorY) {
        RectF rect = new RectF(0.0f, 0.0f, width, height);
        rect.offsetTo(anchorX - width / 2f, anchorY - height / 2f);
        matrix.mapRect(rect);
        return new Rect((int) rect.left, (int) rect.top, (int) rect.right, (int) rect.bottom);
    }

    protected void mapPoint(Matrix matrix, PointF point, int x, int y) {
        float[] values = new float[]{x, y};
        matrix.mapPoints(values);
        point.set(values[0], values[1]);
    }

    protected void onResize(int width, int height) {}

    protected final void recycleBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }
}
