/*
 * Native ad card whose dragging is turned off while mode 4 is active.
 */
package app.weather.holder;

import android.view.View;

import com.prisario.weather.utils.ModeHelper;

public class NonVipAdHolder extends NativeAdHolder {

    public NonVipAdHolder(View rootView) {
        super(rootView);
    }

    @Override
    public boolean isDragEnabled() {
        return !ModeHelper.isMode4();
    }
}
