/*
 * Contract for what SpriteView renders: initialize, then resize, then repeated draw,
 * drawForeground and advance calls spaced by getFrameDelay, and finally release.
 */
package com.prisario.weather.module.scene.base;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

public interface Scene {
    void advance(long elapsed);

    void draw(Canvas canvas, Paint paint);

    void drawForeground(Canvas canvas, Paint paint);

    long getFrameDelay();

    void initialize(Context context);

    void release();

    void resize(int width, int height);

    void setAlpha(float alpha);
}
