/*
 * Callback for a tap on a list item, given its context and position.
 */
package app.weather.callback;

import android.content.Context;

public interface ItemClickListener {

    void onItemClick(Context context, int pos);
}
