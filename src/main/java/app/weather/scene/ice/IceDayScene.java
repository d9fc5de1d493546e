/*
 * Draws three half-transparent clouds drifting sideways on top of the base scene's own foreground,
 * reusing the cloud scene's sprite resources. onInit loads them after the base init, and onResize
 * places them after the base resize. drawForeground calls the base drawing first so the clouds
 * land on top.
 */
package app.weather.scene.ice;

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

public class IceDayScene extends BaseScene {
    private Bitmap cloud1Bitmap;
    private Bitmap cloud2Bitmap;
    private Bitmap cloud3Bitmap;
    private final Rect cloud1Bounds = new Rect();
    private final Rect cloud2Bounds = new Rect();
    private final Rect cloud3Bounds = new Rect();
    private final Rect drawRect = new Rect();

    private int driftDistance;

    private void drawSprite(Canvas canvas, Bitmap bitmap, Rect bounds, Paint paint) {
        if (bitmap != null && !bitmap.isRecycled()) {
            // A fixed half opacity of 128 is scaled by the scene alpha, so scene alpha 0.5 gives
            // 64; the alpha is set again for each sprite.
            paint.setAlpha(128);
            paint.setAlpha((int) (paint.getAlpha() * alpha));
            // Drift runs from bounds.left to bounds.left + driftDistance, and all clouds share the
            // same loop value.
            int distance = Interpolation.lerpInt(loopProgress(2000, true), bounds.left, bounds.left + driftDistance);
            drawRect.set(bounds);
            drawRect.offsetTo(distance, drawRect.top);
            canvas.drawBitmap(bitmap, null, drawRect, paint);
        }
    }
    @Override
    public void drawForeground(Canvas canvas, Paint paint) {
        super.drawForeground(canvas, paint);
        drawSprite(canvas, cloud1Bitmap, cloud1Bounds, paint);
        drawSprite(canvas, cloud2Bitmap, cloud2Bounds, paint);
        drawSprite(canvas, cloud3Bitmap, cloud3Bounds, paint);
    }

    @Override
    protected int getBitmapResId() {
        return R.raw.ice_scene_day;
    }

    @Override
    protected void onInit(Context context) {
        super.onInit(context);
        cloud1Bitmap = BitmapLoader.loadBitmap(context, R.raw.cloud_sprite_cloud_1);
        cloud2Bitmap = BitmapLoader.loadBitmap(context, R.raw.cloud_sprite_cloud_2);
        cloud3Bitmap = BitmapLoader.loadBitmap(context, R.raw.cloud_sprite_cloud_3);

        // 10 dp of horizontal drift, converted to pixels once.
        driftDistance = DisplayUtils.dpToPx(context, 10);
    }

    @Override
    public void onResize(int width, int height) {
        super.onResize(width, height);
        cloud1Bounds.set(mapCenteredRect(matrix, cloud1Bitmap.getWidth(), cloud1Bitmap.getHeight(), 214, 1644));
        // Same sprites and positions as the cloud scene, except cloud 2, which sits at design x
        // 1012 instead of 720.
        cloud2Bounds.set(mapCenteredRect(matrix, cloud2Bitmap.getWidth(), cloud2Bitmap.getHeight(), 1012, 1402));
        cloud3Bounds.set(mapCenteredRect(matrix, cloud3Bitmap.getWidth(), cloud3Bitmap.getHeight(), 1202, 1776));
    }

    @Override
    protected void onRelease() {
        recycleBitmap(cloud1Bitmap);
        recycleBitmap(cloud2Bitmap);
        recycleBitmap(cloud3Bitmap);
    }
}
