/*
 * Draws the cloud scene's animated foreground over the base scene: a ripple that fades in, holds,
 * fades out and slides, a ship moving between two placements, and three clouds drifting sideways.
 * onInit loads the sprites, onResize places each one through the base class matrix, and
 * drawForeground draws every frame, scaling each sprite's opacity by the scene-wide alpha. The
 * overridable ship and background resource hooks let the day subclass reuse the whole animation
 * with other bitmaps.
 */
package app.weather.scene.cloud;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.prisario.weather.module.scene.base.BaseScene;
import com.prisario.weather.module.scene.base.BitmapLoader;
import com.prisario.weather.module.scene.base.Interpolation;
import com.lb.library.DisplayUtils;

import weather.forecast.live.weather.R;

public class CloudNightScene extends BaseScene {
    private Bitmap shipBitmap;
    private Bitmap rippleBitmap;
    private Bitmap cloud1Bitmap;
    private Bitmap cloud2Bitmap;
    private Bitmap cloud3Bitmap;
    private final Rect shipBounds = new Rect();
    private final Rect rippleBounds = new Rect();
    private final Rect cloud1Bounds = new Rect();
    private final Rect cloud2Bounds = new Rect();
    private final Rect cloud3Bounds = new Rect();
    /**
     * End placements for the ship and ripple; lerpRect moves each sprite between its *Bounds rect
     * and this one.
     */
    private final Rect shipDrawBounds = new Rect();
    private final Rect rippleDrawBounds = new Rect();
    /**
     * Scratch rect reused by every draw so that no Rect is allocated per frame; each draw sets it
     * fully before use.
     */
    private final Rect drawRect = new Rect();

    private int driftDistance;

    /**
     * Slides a cloud from bounds.left to bounds.left + driftDistance (10 dp), using the same
     * loopProgress(2000, true) value as the ship so clouds and ship move in step. Only the left
     * edge moves; width and top stay as laid out in onResize.
     */
    private void drawSprite(Canvas canvas, Bitmap bitmap, Rect bounds, Paint paint) {
        if (canvas != null && bitmap != null && !bitmap.isRecycled() && bounds != null && paint != null) {
            paint.setAlpha((int) (alpha * 255));
            int distance = Interpolation.lerpInt(loopProgress(2000, true), bounds.left, bounds.left + driftDistance);
            drawRect.set(bounds);
            drawRect.offsetTo(distance, drawRect.top);
            canvas.drawBitmap(bitmap, null, drawRect, paint);
        }
    }
    @Override
    public void drawForeground(Canvas canvas, Paint paint) {
        if (rippleBitmap != null && !rippleBitmap.isRecycled()) {
            float progress = loopProgress(10000, true);
            // fade in, hold, then fade out over one loop
            if (progress < 0.3f) {
                // For example, progress 0.15 maps to 0.5, about alpha 128 before scaling, and 0.85
                // maps to 1 - 0.15 / 0.3 = 0.5 again.
                progress = progress / 0.3f;
            } else if (progress < 0.7f) {
                progress = 1F;
            } else {
                progress = 1f - (progress - 0.7f) / 0.3f;
            }
            paint.setAlpha(Interpolation.lerpInt(progress, 0, 255));
            // Scaling by the scene alpha means a full 255 ripple at scene alpha 0.5 draws at 127.
            paint.setAlpha((int) (paint.getAlpha() * alpha));

            // Position uses loopProgress(10000, false), a different flag from the fade, moving the
            // ripple between its (966, 2234) and (964, 2444) placements.
            Interpolation.lerpRect(loopProgress(10000, false), rippleBounds, rippleDrawBounds, drawRect);
            canvas.drawBitmap(rippleBitmap, null, drawRect, paint);
        }
        if (shipBitmap != null && !shipBitmap.isRecycled()) {
            paint.setAlpha((int) (alpha * 255));
            // The two ship rects differ only in design y (2190 and 2210), so the ship bobs
            // vertically.
            Interpolation.lerpRect(loopProgress(2000, true), shipBounds, shipDrawBounds, drawRect);
            canvas.drawBitmap(shipBitmap, null, drawRect, paint);
        }
        // Clouds draw last, over ship and ripple; drawSprite resets the paint alpha itself, so the
        // ripple's faded alpha does not carry over.
        drawSprite(canvas, cloud1Bitmap, cloud1Bounds, paint);
        drawSprite(canvas, cloud2Bitmap, cloud2Bounds, paint);
        drawSprite(canvas, cloud3Bitmap, cloud3Bounds, paint);
    }

    @Override
    protected int getBitmapResId() {
        return R.raw.cloud_scene_night;
    }

    protected int shipResId() {
        return R.raw.cloud_sprite_ship_night;
    }

    @Override
    protected void onInit(Context context) {
        shipBitmap = BitmapLoader.loadBitmap(context, shipResId());
        rippleBitmap = BitmapLoader.loadBitmap(context, R.raw.cloud_sprite_ripple);
        cloud1Bitmap = BitmapLoader.loadBitmap(context, R.raw.cloud_sprite_cloud_1);
        cloud2Bitmap = BitmapLoader.loadBitmap(context, R.raw.cloud_sprite_cloud_2);
        cloud3Bitmap = BitmapLoader.loadBitmap(context, R.raw.cloud_sprite_cloud_3);
        driftDistance = DisplayUtils.dpToPx(context, 10);
    }

    @Override
    public void onResize(int width, int height) {
        // super.onResize runs first so matrix reflects the new size before any rect is mapped.
        // Every bitmap is measured here, so onInit must already have loaded them.
        super.onResize(width, height);
        shipBounds.set(mapCenteredRect(matrix, shipBitmap.getWidth(), shipBitmap.getHeight(),  1056, 2190));
        shipDrawBounds.set(mapCenteredRect(matrix, shipBitmap.getWidth(), shipBitmap.getHeight(), 1056, 2210));
        rippleBounds.set(mapCenteredRect(matrix, rippleBitmap.getWidth(), rippleBitmap.getHeight(), 966, 2234));
        rippleDrawBounds.set(mapCenteredRect(matrix, rippleBitmap.getWidth(), rippleBitmap.getHeight(), 964, 2444));
        cloud1Bounds.set(mapCenteredRect(matrix, cloud1Bitmap.getWidth(), cloud1Bitmap.getHeight(), 214, 1644));
        cloud2Bounds.set(mapCenteredRect(matrix, cloud2Bitmap.getWidth(), cloud2Bitmap.getHeight(), 720, 1402));
        cloud3Bounds.set(mapCenteredRect(matrix, cloud3Bitmap.getWidth(), cloud3Bitmap.getHeight(), 1202, 1776));
    }

    @Override
    protected void onRelease() {
        super.onRelease();
        recycleBitmap(shipBitmap);
        recycleBitmap(rippleBitmap);
        recycleBitmap(cloud1Bitmap);
        recycleBitmap(cloud2Bitmap);
        recycleBitmap(cloud3Bitmap);
    }
}
