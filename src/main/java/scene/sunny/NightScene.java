/*
 * Draws the sunny night layer over the scene bitmap named by getBitmapResId: one tilted ray, six
 * pulsing stars and four flickering sprites that travel round closed curves. The sprites are built
 * in the constructor in design coordinates. onInit loads their bitmaps, and onResize hands them
 * the scene matrix. drawForeground then shares one Paint among them; each sprite scales the alpha
 * set there and puts it back. onResize has to run before the star and path sprites get any screen
 * bounds.
 */
package scene.sunny;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import com.prisario.weather.module.scene.base.BaseScene;
import com.prisario.weather.module.scene.base.BitmapLoader;

import java.util.ArrayList;
import java.util.List;

import weather.forecast.live.weather.R;

public class NightScene extends BaseScene {

	private Bitmap starBitmap;
	private final List<PulseSprite> stars;
	private final RaySprite rays;
	private final List<PathSprite> meteors;
	private Bitmap meteorBitmap;
	private Bitmap glowwormBitmap;

	public NightScene() {
		super();
		stars = new ArrayList<>();
		// Each star is a square of the given size centred on (x, y) in design coordinates; only
		// setMatrix turns it into screen bounds.
		stars.add(PulseSprite.create(714, 1232, 16));
		stars.add(PulseSprite.create(1006, 1262, 24));
		stars.add(PulseSprite.create(1034, 1496, 48));
		stars.add(PulseSprite.create(1180, 1568, 36));
		stars.add(PulseSprite.create(1338, 1476, 22));
		stars.add(PulseSprite.create(1348, 1472, 16));
		rays = RaySprite.create();

		meteors = new ArrayList<>();
		meteors.add(PathSprite.create(buildTrail1()));
		meteors.add(PathSprite.create(buildTrail2()));
		meteors.add(PathSprite.create(buildTrail3()));
		meteors.add(PathSprite.create(buildTrail4()));
	}

	/**
	 * Both cubics leave (1048, 2096) and come back to it, so progress 0 and 1 give the same point
	 * and the sprite does not jump when its progress wraps; the other three trails also end where
	 * they start.
	 */
	private Path buildTrail1() {
		Path path = new Path();
		path.moveTo(1048, 2096);
		path.cubicTo(1130, 2246, 1356, 1900, 1412, 1972);
		path.cubicTo(1340, 2100, 1126, 1890, 1048, 2096);
		return path;
	}

	private Path buildTrail2() {
		Path path = new Path();
		path.moveTo(1040, 2088);
		path.cubicTo(1106, 2280, 1596, 2404, 1740, 2180);
		path.cubicTo(1668, 1924, 1164, 1914, 1040, 2088);
		return path;
	}

	private Path buildTrail3() {
		Path path = new Path();
		path.moveTo(1000, 1720);
		path.cubicTo(1092, 1804, 1278, 1622, 1380, 1692);
		path.cubicTo(1290, 1780, 1146, 1668, 1000, 1720);
		return path;
	}

	private Path buildTrail4() {
		Path path = new Path();
		path.moveTo(1566, 2236);
		path.cubicTo(1416, 2204, 1270, 2064, 1264, 1896);
		path.cubicTo(1370, 1922, 1514, 2056, 1566, 2236);
		return path;
	}

	@Override
	public void drawForeground(Canvas canvas, Paint paint) {
		// The sprites scale this value by their own alpha and restore it.
		paint.setAlpha((int) (255 * alpha));
		float progress = cycleProgress(1500, 3000);
		rays.draw(canvas, starBitmap, progress, paint);

		for (int i = 0; i < stars.size(); i++) {
			PulseSprite star = stars.get(i);
			// The offset i / size staggers the six stars by sixths of the same 10000 loop, so they
			// peak at different moments instead of all together.
			progress = loopProgressOffset(10000, true, i / (float) stars.size());
			star.draw(canvas, starBitmap, progress, paint);
		}

		// Spread the sprites evenly along their loops
		progress = loopProgress(15000, false);
		for (PathSprite meteor : meteors) {
			// The first sprite already gets base + 0.25. With base 0.9 the four get 0.15, 0.4,
			// 0.65 and 0.9 after the wrap, which keeps them a quarter-loop apart.
			progress += 1f / meteors.size();
			if (progress > 1) {
				progress -= 1;
			}
			meteor.draw(canvas, glowwormBitmap, progress, paint);
		}
	}

	@Override
	protected int getBitmapResId() {
		return R.raw.sunny_scene_night;
	}

	@Override
	protected void onInit(Context context) {
		starBitmap = BitmapLoader.loadBitmap(context, R.raw.sunny_sprite_star);
		meteorBitmap = BitmapLoader.loadBitmap(context, R.raw.sunny_sprite_meteor);
		glowwormBitmap = BitmapLoader.loadBitmap(context, R.raw.sunny_sprite_glowworm);
	}

	@Override
	public void onResize(int width, int height) {
		super.onResize(width, height);
		// The ray rerolls its pivot and length from the new width and height, while the stars and
		// path sprites derive their screen bounds from the scene matrix. Until then PathSprite
		// skips drawing and the star bounds stay empty.
		rays.resize(matrix, width, height);
		for (PulseSprite star : stars) {
			star.setMatrix(matrix);
		}
		for (PathSprite meteor : meteors) {
			meteor.setMatrix(matrix);
		}
	}

	@Override
	protected void onRelease() {
		// After release the star list is empty, so any later draw shows no stars; each sprite also
		// skips a recycled bitmap before drawing it.
		stars.clear();
		recycleBitmap(starBitmap);
		recycleBitmap(meteorBitmap);
		recycleBitmap(glowwormBitmap);
	}

}
