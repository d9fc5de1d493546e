/*
 * Lets the user pick one of four notification themes. load inflates the layout, wires the four
 * theme rows to onClick and shows the check mark for the stored type. A tap on a different theme
 * saves the new type, refreshes the notification, moves the check mark and posts an event on the
 * default EventBus.
 */
package app.widget.style;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.ImageView;

import app.event.message.InstanceCreator;

import org.greenrobot.eventbus.EventBus;

import com.prisario.weather.base.BaseActivity;
import com.prisario.weather.service.NotificationService;
import com.prisario.weather.utils.AppPreferences;

import weather.forecast.live.weather.R;

public class NotificationStylePanel extends BasePanel implements View.OnClickListener {
    /**
     * Holds the stored type code rather than the row number, so a repeat tap on the current theme
     * is detected and ignored.
     */
    private int theme;
    private ImageView check1;
    private ImageView check2;
    private ImageView check3;
    private ImageView check4;

    public NotificationStylePanel(BaseActivity activity) {
        super(activity);
    }

    private void refreshNotification() {
        NotificationService.refreshNotification();
    }

    @SuppressLint("InflateParams")
    @Override
    public void load() {
        super.load();
        view = activity.getLayoutInflater().inflate(R.layout.layout_notification_style, null);
        view.findViewById(R.id.notification_theme_1).setOnClickListener(this);
        view.findViewById(R.id.notification_theme_2).setOnClickListener(this);
        view.findViewById(R.id.notification_theme_3).setOnClickListener(this);
        view.findViewById(R.id.notification_theme_4).setOnClickListener(this);
        check1 = view.findViewById(R.id.notification_check_1);
        check2 = view.findViewById(R.id.notification_check_2);
        check3 = view.findViewById(R.id.notification_check_3);
        check4 = view.findViewById(R.id.notification_check_4);

        // Stored types: 2 -> theme 1, 1 -> theme 2, 3 -> theme 3, 0 -> theme 4
        theme = AppPreferences.getInstance().getNotificationType();
        // Any stored value other than 0, 3 or 1 falls through to theme 1; for example, 2 or an
        // unknown 7 both check the first row. Only the matching check is made visible here, and
        // the others keep their layout visibility.
        ImageView checked = theme == 0 ? check4 : theme == 3 ? check3 : theme == 1 ? check2 : check1;
        checked.setVisibility(View.VISIBLE);
    }

    @Override
    public void detach() {
        // Only delegates, so the cached theme stays as it was if load is not run again.
        super.detach();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.notification_theme_1) {
            // The preference is saved before refreshNotification and before the event is posted,
            // so both run once the new type is stored.
            if (theme != 2) {
                theme = 2;
                AppPreferences.getInstance().setNotificationType(theme);
                refreshNotification();
                check1.setVisibility(View.VISIBLE);
                check2.setVisibility(View.INVISIBLE);
                check3.setVisibility(View.INVISIBLE);
                check4.setVisibility(View.INVISIBLE);
                EventBus.getDefault().post(InstanceCreator.create());
            }
        } else if (id == R.id.notification_theme_2) {
            if (theme != 1) {
                theme = 1;
                AppPreferences.getInstance().setNotificationType(theme);
                refreshNotification();
                check1.setVisibility(View.INVISIBLE);
                check2.setVisibility(View.VISIBLE);
                check3.setVisibility(View.INVISIBLE);
                check4.setVisibility(View.INVISIBLE);
                EventBus.getDefault().post(InstanceCreator.create());
            }
        } else if (id == R.id.notification_theme_3) {
            if (theme != 3) {
                theme = 3;
                AppPreferences.getInstance().setNotificationType(theme);
                refreshNotification();
                check1.setVisibility(View.INVISIBLE);
                check2.setVisibility(View.INVISIBLE);
                check3.setVisibility(View.VISIBLE);
                check4.setVisibility(View.INVISIBLE);
                EventBus.getDefault().post(InstanceCreator.create());
            }
        } else if (id == R.id.notification_theme_4) {
            if (theme != 0) {
                theme = 0;
                AppPreferences.getInstance().setNotificationType(theme);
                refreshNotification();
                check1.setVisibility(View.INVISIBLE);
                check2.setVisibility(View.INVISIBLE);
                check3.setVisibility(View.INVISIBLE);
                check4.setVisibility(View.VISIBLE);
                EventBus.getDefault().post(InstanceCreator.create());
            }
        }
    }
}
