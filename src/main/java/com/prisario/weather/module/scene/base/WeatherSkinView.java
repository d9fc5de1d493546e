/*
 * Hosts a SpriteView that fills this layout, and keeps the current Scene so it survives replacing
 * that view. recreateSpriteView stops and removes any old view, then adds a fresh one and hands it
 * the stored scene. Calling setScene before any SpriteView exists only stores the scene.
 */
package com.prisario.weather.module.scene.base;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import app.weather.scene.SceneFactory;

import com.prisario.weather.entity.CurrentWeather;
import com.lb.library.ObjectUtils;

public class WeatherSkinView extends FrameLayout {

    private SpriteView spriteView;
    private Scene scene;

    public WeatherSkinView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void pauseSprite() {
        // Stops drawing without waiting for the thread to end.
        if (spriteView != null)
            spriteView.stopRenderThread();
    }

    public void recreateSpriteView() {
        if (spriteView != null) {
            spriteView.stopRenderThread();
            removeView(spriteView);
        }

        spriteView = new SpriteView(getContext());
        addView(spriteView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        if (scene != null) {
            spriteView.setScene(scene);
        }
    }

    public Scene getScene() {
        return scene;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

    }

    public void setAlphaScale(float alpha) {
        if (scene != null) {
            scene.setAlpha(alpha);
        }
    }

    public void setScene(Scene scene) {
        // A scene that ObjectUtils.isEqual judges equal to the current one is dropped, so the
        // running thread is not restarted.
        if (!ObjectUtils.isEqual(this.scene, scene)) {
            this.scene = scene;
            if (spriteView != null) {
                spriteView.setScene(scene);
            }
        }
    }

    public void setWeather(CurrentWeather currentWeather) {
        setScene(SceneFactory.create(currentWeather));
    }
}
