/*
 * Hosts one radar map view inside a card and lets another screen borrow it. attachRadarMap adds a
 * new map only when findRadarMap finds none, and findRadarMap accepts a map only as the parent's
 * sole child. When the radar is shown, a tap records the parent and map in static weak references
 * and posts FlagHolder(true) on the default EventBus. getRadarMap and getRadarParent hand those
 * out, detachRadarMap empties the recorded parent, and clearRadarRefs drops both references.
 */
package app.weather.holder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import app.event.message.FlagHolder;

import org.greenrobot.eventbus.EventBus;

import com.prisario.weather.entity.City;
import com.prisario.weather.view.radar.MsnRadarMapView;

import java.lang.ref.WeakReference;

import weather.forecast.live.weather.R;

public class RadarMapHolder2 extends BaseWeatherHolder {

    private final ViewGroup radarParent;

    /**
     * Static, so any caller can reach them without an instance and the last tapped holder wins;
     * weak, so they do not keep the views from being garbage collected.
     */
    private static WeakReference<ViewGroup> radarParentRef;
    private static WeakReference<MsnRadarMapView> radarMapRef;

    public RadarMapHolder2(View itemView) {
        super(itemView);
        title.setText(R.string.radar_map);
        radarParent = itemView.findViewById(R.id.msn_radar_map_parent);
    }

    public static void attachRadarMap(Context context, ViewGroup parent) {
        if (parent != null && findRadarMap(parent) == null) {
            MsnRadarMapView mapView = new MsnRadarMapView(context);
            parent.addView(mapView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public static void clearRadarRefs() {
        if (radarParentRef != null) {
            radarParentRef.clear();
        }
        if (radarMapRef != null) {
            radarMapRef.clear();
        }
    }

    public static MsnRadarMapView getRadarMap() {
        return radarMapRef == null ? null : radarMapRef.get();
    }

    public static MsnRadarMapView findRadarMap(ViewGroup parent) {
        // Any other child count, or a single child of another type, yields null.
        if (parent.getChildCount() == 1) {
            View radarMap = parent.getChildAt(0);
            if (radarMap instanceof MsnRadarMapView) {
                return (MsnRadarMapView) radarMap;
            }
        }
        return null;
    }

    public static ViewGroup getRadarParent() {
        return radarParentRef == null ? null : radarParentRef.get();
    }

    private void refreshRadar() {
        MsnRadarMapView radarMap = findRadarMap(radarParent);
        if (radarMap != null) {
            radarMap.setCity(city);
        }
    }

    public static void detachRadarMap() {
        ViewGroup parent = getRadarParent();
        if (parent != null) {
            // Removes every child of the recorded parent, not just the map.
            parent.removeAllViews();
        }
    }

    @Override
    public void bindCity(City city) {
        super.bindCity(city);
        // Attach comes before refreshRadar, which looks the map up in the same parent and hands it
        // the new city.
        attachRadarMap(itemView.getContext(), radarParent);
        refreshRadar();
    }

    @Override
    public void onClick(View v) {
        MsnRadarMapView radarMap = findRadarMap(radarParent);
        if (radarMap == null) {
            return;
        }
        if (radarMap.isRadarShown()) {
            // Remember the map and its parent so the full-screen view can take them over
            radarParentRef = new WeakReference<>(radarParent);
            radarMapRef = new WeakReference<>(radarMap);
            EventBus.getDefault().post(new FlagHolder(true));
        }
    }

    public void startRadarAnimation() {
        MsnRadarMapView radarMap = findRadarMap(radarParent);
        // Calls refreshRadar only while isRadarShown is false; a map already showing is left as it
        // is.
        if (radarMap != null && !radarMap.isRadarShown()) {
            radarMap.refreshRadar();
        }
    }

}
