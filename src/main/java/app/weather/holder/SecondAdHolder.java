/*
 * Native ad card that adds nothing to its parent.
 */
package app.weather.holder;

import android.view.View;

public class SecondAdHolder extends NativeAdHolder {

    public SecondAdHolder(View itemView) {
        super(itemView);
    }
}
