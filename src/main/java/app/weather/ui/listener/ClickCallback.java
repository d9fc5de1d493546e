/*
 * A single-method callback that receives the clicked View.
 */
package app.weather.ui.listener;

import android.view.View;

public interface ClickCallback {

    void onClick(View v);

}
