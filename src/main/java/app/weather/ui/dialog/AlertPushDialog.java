/*
 * Shows a dialog for the first alert of a city: its title, area, time range, colour, summary and
 * scrollable text, plus a button that opens the alert details. showAlert builds and shows it on
 * the top activity, or on the application when there is none. An optional push city makes
 * dismissal show one more alert dialog for that city, unless the details were opened first. The
 * push city can be set after showing, since it is read only on click and on dismiss.
 */
package app.weather.ui.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.city.IntentFactory;

import com.prisario.weather.activity.AlertActivity;
import com.prisario.weather.base.BaseDialog;
import com.prisario.weather.entity.Alert;
import com.prisario.weather.entity.City;
import com.prisario.weather.utils.DateTimeUtils;
import com.lb.library.ApplicationHolder;
import com.lb.library.ListUtils;

import weather.forecast.live.weather.R;

public class AlertPushDialog extends BaseDialog {

    private final City city;
    private final Alert alert;
    // Cleared when the user opens the alert details
    private boolean detailOpened = true;
    private City pushCity = null;

    /**
     * Takes the first alert in the city's list, or null when the city or its list is missing or
     * empty; onCreate then sets up no content.
     */
    private AlertPushDialog(Context context, City city) {
        super(context);
        this.city = city;
        if (city != null && ListUtils.getSize(city.getAlerts()) > 0) {
            alert = city.getAlerts().get(0);
        } else {
            alert = null;
        }
    }

    public static AlertPushDialog showAlert(City city) {
        Context context = ApplicationHolder.getInstance().getTopActivity();
        if (context == null) {
            context = ApplicationHolder.getInstance().getApplication();
        }
        AlertPushDialog dialog = new AlertPushDialog(context, city);
        dialog.show();
        return dialog;
    }

    public void setPushCity(City pushCity) {
        this.pushCity = pushCity;
    }

    @SuppressLint({"InflateParams", "SetTextI18n"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Returning here also skips the dismiss listener, so no chained push-city dialog follows.
        if (city == null || alert == null) {
            return;
        }
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_alert_push, null);
        TextView title = view.findViewById(R.id.dialog_title);
        StringBuilder builder = new StringBuilder().append(context.getString(R.string.weather_alert));
        // With the city name Paris, the title becomes the alert string, then " · ", then Paris; an
        // empty name adds nothing.
        builder.append(TextUtils.isEmpty(city.getCityName()) ? "" : " · " + city.getCityName());
        title.setText(builder.toString());
        TextView alertTitle = view.findViewById(R.id.alert_title);
        TextView area = view.findViewById(R.id.area);
        TextView startTime = view.findViewById(R.id.start_time);
        TextView endTime = view.findViewById(R.id.end_time);
        ImageView imageView = view.findViewById(R.id.alert_color);
        TextView summary = view.findViewById(R.id.summary);
        TextView content = view.findViewById(R.id.text);

        alertTitle.setText(alert.getDescription());
        area.setText(alert.getArea());
        startTime.setText(DateTimeUtils.formatDate(alert.getStartTime(), city) + " " + DateTimeUtils.formatTime(alert.getStartTime(), city));
        // An end time of 0 hides the end row; the start row is always filled.
        if (alert.getEndTime() == 0) {
            endTime.setVisibility(View.GONE);
        } else {
            endTime.setText(DateTimeUtils.formatDate(alert.getEndTime(), city) + " " + DateTimeUtils.formatTime(alert.getEndTime(), city));
        }

        summary.setText(alert.getSummery());
        content.setText(alert.getText());
        content.setMovementMethod(ScrollingMovementMethod.getInstance());
        // SRC_IN paints the alert colour over the icon's opaque pixels only.
        imageView.setColorFilter(Color.rgb(alert.getColorRed(), alert.getColorGreen(), alert.getColorBlue()), PorterDuff.Mode.SRC_IN);
        view.findViewById(R.id.detail_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cleared before dismiss so the dismiss listener sees it and does not chain to the
                // push city's alert.
                detailOpened = false;
                dismiss();
                // Without a top activity, the intent is started from the dialog's own context; any
                // failure to start is swallowed.
                try {
                    Activity activity = ApplicationHolder.getInstance().getTopActivity();
                    if (activity == null) {
                        context.startActivity(IntentFactory.createAlertIntent(context, city, alert, pushCity));
                    } else {
                        AlertActivity.startAlert(activity, city, alert, pushCity, true);
                    }
                } catch (Exception e) {

                }
            }
        });
        // Unless the details were opened, go on with the alert of the pushed city
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (pushCity != null && detailOpened) {
                    // The dialog shown here gets no push city because the return value is dropped,
                    // so the chain stops after one more dialog.
                    showAlert(pushCity);
                }
            }
        });
        setContentView(view);
    }
}
