package com.prisario.weather.jobs;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.weather.activity.MainActivity;
import com.prisario.weather.entity.City;

import java.util.List;

import app.city.CityManager;
import testhost.AppHost;

/** Shared steps of the detail-screen job tests: a city added from the top-cities list, taps, reading text. */
final class Screens {

    private Screens() {
    }

    /** Adds the first {@code count} top cities as the city manager does, then opens the main screen. */
    static MainActivity mainWithTopCities(int count) {
        AppHost.startServer();
        List<City> top = CityManager.getInstance().getTopCities();
        for (int i = count - 1; i >= 0; i--) {
            CityManager.getInstance().addCity(top.get(i));
        }
        MainActivity main = AppHost.launch(MainActivity.class, null).get();
        City focus = CityManager.getInstance().getFocusCity();
        AppHost.runUntil(() -> focus.getM10DayWeather().size() > 0 && focus.getM24HoursWeather().size() > 0
                && focus.getAirQuality() != null, 20000);
        AppHost.run(1000);
        return main;
    }

    /** Taps the view and brings the activity the app asked for to the front. */
    static Activity tap(View view) {
        view.performClick();
        AppHost.run(1000);
        Intent next = AppHost.nextStarted();
        assertNotNull("a screen starts after tapping " + view, next);
        Activity activity = AppHost.launch(next).get();
        AppHost.run(1500);
        return activity;
    }

    /** The holder of the given type in the view's lists, scrolling each list to find it. */
    @SuppressWarnings("unchecked")
    static <T extends RecyclerView.ViewHolder> T holder(View view, Class<T> type) {
        if (view instanceof RecyclerView) {
            RecyclerView list = (RecyclerView) view;
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getItemCount(); i++) {
                list.scrollToPosition(i);
                AppHost.run(100);
                RecyclerView.ViewHolder found = list.findViewHolderForAdapterPosition(i);
                if (type.isInstance(found)) {
                    return (T) found;
                }
            }
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = holder(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The shown text of the activity, one view's text a line. */
    static String text(Activity activity) {
        StringBuilder out = new StringBuilder();
        collect(activity.getWindow().getDecorView(), out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('\n');
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collect(((ViewGroup) view).getChildAt(i), out);
        }
    }
}
