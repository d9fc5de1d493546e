/*
 * Decodes a raw resource into a Bitmap. It returns null if opening or decoding throws, and closes
 * the stream in every case.
 */
package com.prisario.weather.module.scene.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.lb.library.IoUtil;

import java.io.InputStream;

public class BitmapLoader {
    public static Bitmap loadBitmap(Context context, int resId) {
        InputStream inputStream = null;
        try {
            inputStream = context.getResources().openRawResource(resId);
            return BitmapFactory.decodeStream(inputStream);
        } catch (Exception e) {
            return null;
        } finally {
            IoUtil.closeQuietly(inputStream);
        }
    }
}
