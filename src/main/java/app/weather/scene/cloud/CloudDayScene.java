/*
 * Day variant of the cloud scene: it inherits all of CloudNightScene's animation and swaps in day
 * background and ship resources.
 */
package app.weather.scene.cloud;

import weather.forecast.live.weather.R;

public class CloudDayScene extends CloudNightScene {
    @Override
    protected int getBitmapResId() {
        return R.raw.cloud_scene_day;
    }

    @Override
    protected int shipResId() {
        return R.raw.cloud_sprite_ship_day;
    }
}
