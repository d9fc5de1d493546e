/*
 * Draws the ice night foreground on top of the base scene: an overlay and a light sprite
 * crossfading against each other, plus six twinkling stars. The constructor builds the star list,
 * onResize hands it the base matrix, and onRelease empties it. onResize also places the overlay
 * and light after onInit has loaded their bitmaps.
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

import java.util.ArrayList;
import java.util.List;

import scene.sunny.PulseSprite;
import weather.forecast.live.weather.R;

public class IceNightScene extends BaseScene {
    private Bitmap overlayBitmap;
    private Bitmap lightBitmap;
    private Bitmap starBitmap;
    private final Rect overlayBounds = new Rect();
    private final Rect lightBounds = new Rect();
    private final List<PulseSprite> stars = new ArrayList<>();

    /**
     * Star positions are fixed design coordinates; each star receives the scene matrix in
     * onResize.
     */
    public IceNightScene() {
        stars.add(PulseSprite.create(250, 1174, 24));
        stars.add(PulseSprite.create(572, 1270, 32));
        stars.add(PulseSprite.create(846, 1128, 48));
        stars.add(PulseSprite.create(1156, 916, 36));
        stars.add(PulseSprite.create(1316, 1504, 28));
        stars.add(PulseSprite.create(850, 932, 16));
    }
    @Override
    public void drawForeground(Canvas canvas, Paint paint) {
        super.drawForeground(canvas, paint);
        // The overlay rises from 0 to 255 while the light falls from 255 to 0 on the same loop
        // value, so they crossfade; at progress 0.25 the overlay is about 64 and the light about
        // 191.
        int overlayAlpha = Interpolation.lerpInt(loopProgress(1500, true), 0, 255);
        // A zero alpha skips the draw entirely.
        if (overlayAlpha != 0) {
            if (overlayBitmap != null && !overlayBitmap.isRecycled()) {
                paint.setAlpha(overlayAlpha);
                paint.setAlpha((int) (alpha * paint.getAlpha()));
                canvas.drawBitmap(overlayBitmap, null, overlayBounds, paint);
            }
        }
        int lightAlpha = Interpolation.lerpInt(loopProgress(1500, true), 255, 0);
        if (lightAlpha != 0) {
            if (lightBitmap != null && !lightBitmap.isRecycled()) {
                paint.setAlpha(lightAlpha);
                paint.setAlpha((int) (alpha * paint.getAlpha()));
                canvas.drawBitmap(lightBitmap, null, lightBounds, paint);
            }
        }
        // The stars scale the scene fade, not the overlay or light alpha left above.
        paint.setAlpha((int) (255 * alpha));
        for (int i = 0; i < stars.size(); i++) {
            PulseSprite sprite = stars.get(i);
            // Each star's loop is shifted by i/6 of the period, so the six pulse out of phase;
            // star 3 runs half a loop behind star 0.
            float progress = loopProgressOffset(10000, true, (float) i / stars.size());
            sprite.draw(canvas, starBitmap, progress, paint);
        }
    }

    @Override
    protected int getBitmapResId() {
        return R.raw.ice_scene_night;
    }

    @Override
    protected void onInit(Context context) {
        super.onInit(context);
        overlayBitmap = BitmapLoader.loadBitmap(context, R.raw.ice_sprite_overlay);
        lightBitmap = BitmapLoader.loadBitmap(context, R.raw.ice_sprite_light);
        starBitmap = BitmapLoader.loadBitmap(context, R.raw.sunny_sprite_star);
    }

    @Override
    public void onResize(int width, int height) {
        super.onResize(width, height);
        overlayBounds.set(mapCenteredRect(matrix, overlayBitmap.getWidth(), overlayBitmap.getHeight(), 638, 2398));
        lightBounds.set(mapCenteredRect(matrix, lightBitmap.getWidth(), lightBitmap.getHeight(), 952, 2260));
        for (PulseSprite sprite : stars) {
            // The stars need this matrix before drawForeground can place them.
            sprite.setMatrix(matrix);
        }
    }

    @Override
    protected void onRelease() {
        super.onRelease();
        // Once the list is cleared, drawForeground draws no stars.
        stars.clear();
        recycleBitmap(overlayBitmap);
        recycleBitmap(lightBitmap);
    }
}
