/*
 * Glide bitmap transformation that blurs each image with one fixed radius. It tries the
 * RenderScript blur first and falls back to StackBlur when that throws an RSRuntimeException. The
 * radius alone decides identity: it feeds the disk cache key, equals and hashCode, so two
 * instances with the same radius share cached results.
 */
package app.blur;

import android.graphics.Bitmap;
import android.renderscript.RSRuntimeException;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.util.Util;
import com.lb.library.ApplicationHolder;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

public class BlurTransformation extends BitmapTransformation {

    /**
     * Shared instance with radius 40; the constructor is private, so this field is the only way to
     * obtain one.
     */
    public static final BlurTransformation DEFAULT = new BlurTransformation(40);

    private final int radius;

    private BlurTransformation(int radius) {
        this.radius = radius;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(getKey().getBytes());
        // The radius follows the key string as four big-endian bytes, so radius 40 adds 00 00 00
        // 28.
        messageDigest.update(ByteBuffer.allocate(4).putInt(radius).array());
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        if (radius <= 0) {
            return toTransform;
        }
        Bitmap.Config config = toTransform.getConfig();
        if (config == null) {
            config = Bitmap.Config.ARGB_8888;
        }
        try {
            // Both paths blur toTransform in place and return that same Bitmap object.
            return RenderScriptBlur.blur(ApplicationHolder.getInstance().getApplication(), toTransform, radius);
        } catch (RSRuntimeException rsException) {
            // RenderScript unavailable: fall back to the software blur
            return StackBlur.blur(toTransform, radius, true, config);
        }
    }

    public String getKey() {
        return "BlurTransformation.com.prisario.music.model.image" + radius;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof BlurTransformation && radius == ((BlurTransformation) o).radius;
    }

    @Override
    public int hashCode() {
        return Util.hashCode(getKey().hashCode(), Util.hashCode(radius));
    }
}
