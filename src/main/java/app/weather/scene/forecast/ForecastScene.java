/*
 * Draws three sprites that drift sideways over the forecast background and re-enter from the left
 * once they pass the right edge. onInit loads them, onResize places them through the base class
 * matrix, and drawForeground sets the paint alpha from the scene alpha once before drawing all
 * three.
 */
package app.weather.scene.forecast;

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

public class ForecastScene extends BaseScene {
    private Bitmap sprite1Bitmap;
    private Bitmap sprite2Bitmap;
    private Bitmap sprite3Bitmap;
    private final Rect sprite1Bounds = new Rect();
    private final Rect sprite2Bounds = new Rect();
    private final Rect sprite3Bounds = new Rect();
    private final Rect drawRect = new Rect();

    private int driftDistance;

    /**
     * All three sprites share one loopProgress(2000, true) value, shifting from bounds.left up to
     * driftDistance pixels to the right.
     */
    private void drawSprite(Canvas canvas, Bitmap bitmap, Rect bounds, Paint paint) {
        if (bitmap != null && !bitmap.isRecycled()) {
            float progress = loopProgress(2000, true);
            int left = Interpolation.lerpInt(progress, bounds.left, bounds.left + driftDistance);
            // wrap around once the sprite has drifted past the right edge
            if (left > viewWidth) {
                // Subtracting viewWidth plus the sprite width places it off the left edge; for
                // example, viewWidth 1080, width 200 and left 1090 give -190.
                left = left - (viewWidth + bounds.width());
            }
            drawRect.set(bounds);
            drawRect.offsetTo(left, drawRect.top);
            canvas.drawBitmap(bitmap, null, drawRect, paint);
        }
    }
    @Override
    public void drawForeground(Canvas canvas, Paint paint) {
        // drawSprite does not touch the alpha, so all three sprites share the value set here.
        paint.setAlpha((int) (alpha * 255));
        drawSprite(canvas, sprite1Bitmap, sprite1Bounds, paint);
        drawSprite(canvas, sprite2Bitmap, sprite2Bounds, paint);
        drawSprite(canvas, sprite3Bitmap, sprite3Bounds, paint);
    }

    @Override
    protected int getBitmapResId() {
        return R.raw.forecast_scene;
    }

    @Override
    protected void onInit(Context context) {
        sprite1Bitmap = BitmapLoader.loadBitmap(context, R.raw.forecast_sprite_1);
        sprite2Bitmap = BitmapLoader.loadBitmap(context, R.raw.forecast_sprite_2);
        sprite3Bitmap = BitmapLoader.loadBitmap(context, R.raw.forecast_sprite_3);
        driftDistance = DisplayUtils.dpToPx(context, 10);
    }

    @Override
    public void onResize(int width, int height) {
        // super.onResize must come first so matrix is current, and the sprite bitmaps from onInit
        // must already be loaded.
        super.onResize(width, height);
        sprite1Bounds.set(mapCenteredRect(matrix, sprite1Bitmap.getWidth(), sprite1Bitmap.getHeight(),  158, 1234));
        sprite2Bounds.set(mapCenteredRect(matrix, sprite2Bitmap.getWidth(), sprite2Bitmap.getHeight(), 646, 1394));
        sprite3Bounds.set(mapCenteredRect(matrix, sprite3Bitmap.getWidth(), sprite3Bitmap.getHeight(), 1222, 1216));
    }

    @Override
    protected void onRelease() {
        recycleBitmap(sprite1Bitmap);
        recycleBitmap(sprite2Bitmap);
        recycleBitmap(sprite3Bitmap);
    }
}
