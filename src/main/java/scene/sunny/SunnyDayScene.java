/*
 * Draws the sunny day halo over the scene bitmap, swinging it around a fixed pivot and pulsing its
 * opacity. onInit loads the halo, and onResize maps its rectangle and pivot through the scene
 * matrix. drawForeground uses both. onResize reads the halo's width and height, so onInit must
 * already have loaded it.
 */
package scene.sunny;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;

import com.prisario.weather.module.scene.base.BaseScene;
import com.prisario.weather.module.scene.base.BitmapLoader;
import com.prisario.weather.module.scene.base.Interpolation;

import weather.forecast.live.weather.R;

public class SunnyDayScene extends BaseScene {

	private Bitmap haloBitmap;
	private final Rect haloBounds = new Rect();
	private final PointF haloCenter = new PointF();

	@Override
	public void drawForeground(Canvas canvas, Paint paint) {
		if (haloBitmap == null || haloBitmap.isRecycled()) {
			return;
		}
		float progress = loopProgress(10000, true);
		// The angle follows a 10000 loop between -10 and 30 degrees. The pivot is the design point
		// (1114, 1396), not the point (858, 1808) passed for the rectangle.
		float rotate = Interpolation.lerp(progress, -10, 30);
		progress = loopProgress(5000, true);
		paint.setAlpha(Interpolation.lerpInt(progress, 150, 255));
		// The pulse value is then scaled by the scene alpha: 200 at alpha 0.5 becomes 100. The
		// paint keeps this alpha after the draw.
		paint.setAlpha((int) (paint.getAlpha() * alpha));
		canvas.save();
		canvas.rotate(rotate, haloCenter.x, haloCenter.y);
		canvas.drawBitmap(haloBitmap, null, haloBounds, paint);
		canvas.restore();
	}

	@Override
	protected int getBitmapResId() {
		return R.raw.sunny_scene_day;
	}

	@Override
	protected void onInit(Context context) {
		super.onInit(context);
		haloBitmap = BitmapLoader.loadBitmap(context, R.raw.sunny_sprite_halo);
	}

	@Override
	public void onResize(int width, int height) {
		super.onResize(width, height);
		haloBounds.set(mapCenteredRect(matrix, haloBitmap.getWidth(), haloBitmap.getHeight(), 858, 1808));
		mapPoint(matrix, haloCenter, 1114, 1396);
	}

	@Override
	protected void onRelease() {
		super.onRelease();
		recycleBitmap(haloBitmap);
	}

}
