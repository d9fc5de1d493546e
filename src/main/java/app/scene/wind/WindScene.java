/*
 * Draws an animated wind layer over the base scene: a blade sprite spinning about its own center,
 * a still overlay, and two clouds that slide sideways and back. onInit loads the four sprites and
 * converts the cloud travel distance to pixels. onResize places each sprite by mapping its size
 * around a fixed design-space point through the base scene's matrix; it reads the bitmaps' sizes,
 * so it must run after onInit. drawForeground repaints every frame in a fixed order, so later
 * sprites cover earlier ones. onRelease recycles all four bitmaps, and the draw code then skips
 * any recycled bitmap.
 */
package app.scene.wind;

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

public class WindScene extends BaseScene {

    private final Rect bladeRect = new Rect();
    private final Rect cloud2Rect = new Rect();
    private final Rect cloud3Rect = new Rect();
    private final Rect overlayRect = new Rect();
    /**
     * Scratch rectangle reused for each shifted cloud, so the stored cloud rectangles keep their
     * resting position and the offset never adds up across frames.
     */
    private final Rect tempRect = new Rect();
    private Bitmap bladeBitmap;
    private Bitmap overlayBitmap;
    private Bitmap cloud2Bitmap;
    private Bitmap cloud3Bitmap;
    /**
     * Largest horizontal cloud shift in pixels, converted from 10 dp in onInit.
     */
    private int cloudTravel;

    // Draws the cloud shifted right by up to cloudTravel pixels as the loop progresses.
    private void drawDriftingCloud(Canvas canvas, Bitmap bitmap, Rect baseRect, Paint paint) {
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        // Scales the scene alpha to the paint's 0–255 range. The paint is shared and the blade
        // pass leaves it at a lower value, so it is set again here for every cloud.
        paint.setAlpha((int) (alpha * 255f));
        float progress = loopProgress(2000, true);
        // Moves the left edge between the resting position and cloudTravel pixels to the right;
        // with a resting left of 200, a travel of 30 px and progress 0.5, the cloud is drawn at
        // 215.
        int left = Interpolation.lerpInt(progress, baseRect.left, baseRect.left + cloudTravel);
        tempRect.set(baseRect);
        tempRect.offsetTo(left, tempRect.top);
        canvas.drawBitmap(bitmap, null, tempRect, paint);
    }

    @Override
    public void drawForeground(Canvas canvas, Paint paint) {
        if (bladeBitmap != null && !bladeBitmap.isRecycled()) {
            // The blade alpha is capped at 242 of 255, so it stays slightly see-through even at
            // full scene alpha.
            paint.setAlpha((int) (alpha * 242f));
            // Multiplying the loop fraction by 360 turns it into degrees of rotation.
            float angle = loopProgress(15000, false) * 360f;
            // Saving and restoring around the rotation keeps the overlay and the clouds from being
            // drawn rotated.
            canvas.save();
            canvas.rotate(angle, bladeRect.centerX(), bladeRect.centerY());
            canvas.drawBitmap(bladeBitmap, null, bladeRect, paint);
            canvas.restore();
        }
        if (overlayBitmap != null && !overlayBitmap.isRecycled()) {
            paint.setAlpha((int) (alpha * 255f));
            canvas.drawBitmap(overlayBitmap, null, overlayRect, paint);
        }
        drawDriftingCloud(canvas, cloud2Bitmap, cloud2Rect, paint);
        drawDriftingCloud(canvas, cloud3Bitmap, cloud3Rect, paint);
    }

    @Override
    protected int getBitmapResId() {
        return R.raw.wind_scene;
    }

    @Override
    protected void onInit(Context context) {
        super.onInit(context);
        bladeBitmap = BitmapLoader.loadBitmap(context, R.raw.wind_sprite_blade);
        overlayBitmap = BitmapLoader.loadBitmap(context, R.raw.wind_sprite_overlay);
        cloud2Bitmap = BitmapLoader.loadBitmap(context, R.raw.cloud_sprite_cloud_2);
        cloud3Bitmap = BitmapLoader.loadBitmap(context, R.raw.cloud_sprite_cloud_3);
        cloudTravel = DisplayUtils.dpToPx(context, 10f);
    }

    @Override
    public void onResize(int width, int height) {
        super.onResize(width, height);
        // The blade and the overlay are anchored at the same design point, so they stay lined up
        // after a resize.
        bladeRect.set(mapCenteredRect(matrix, bladeBitmap.getWidth(), bladeBitmap.getHeight(), 1170, 1948));
        overlayRect.set(mapCenteredRect(matrix, overlayBitmap.getWidth(), overlayBitmap.getHeight(), 1170, 1948));
        cloud2Rect.set(mapCenteredRect(matrix, cloud2Bitmap.getWidth(), cloud2Bitmap.getHeight(), 222, 1630));
        cloud3Rect.set(mapCenteredRect(matrix, cloud3Bitmap.getWidth(), cloud3Bitmap.getHeight(), 996, 1384));
    }

    @Override
    protected void onRelease() {
        super.onRelease();
        recycleBitmap(bladeBitmap);
        recycleBitmap(overlayBitmap);
        recycleBitmap(cloud2Bitmap);
        recycleBitmap(cloud3Bitmap);
    }
}
