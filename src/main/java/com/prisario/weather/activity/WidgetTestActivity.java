/*
 * Previews one widget style at a time inside a frame, so its layout can be checked on screen. On
 * start it reads the selected style from WidgetStyleManager, turns that class's simple name into a
 * view name by replacing "Style" with "View", and shows the matching view. After that, each menu
 * item whose title equals a view name swaps the preview. Every preview is bound to the city from
 * WidgetUtils.getCity() at a fixed 1185 by 897 size. initView must run before showWidget, because
 * showWidget reads container and city.
 */
package com.prisario.weather.activity;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;

import com.prisario.weather.base.BaseActivity;
import com.prisario.weather.entity.City;
import com.prisario.weather.utils.ClickDebouncer;
import com.prisario.weather.view.CustomToolbarLayout;
import com.prisario.weather.widget.Widget4x1View;
import com.prisario.weather.widget.Widget4x4View;
import com.prisario.weather.widget.WidgetUtils;
import com.prisario.weather.widget.style.BaseStyle;
import com.prisario.weather.widget.style.BaseView;
import com.prisario.weather.widget.style.BookView;
import com.prisario.weather.widget.style.DarkView;
import com.prisario.weather.widget.style.GradientView;
import com.prisario.weather.widget.style.JapaneseView;
import com.prisario.weather.widget.style.LucencyView;
import com.prisario.weather.widget.style.MetalView;
import com.prisario.weather.widget.style.NaturalView;
import com.prisario.weather.widget.style.River3DView;
import com.prisario.weather.widget.style.SunsetGlowView;
import com.prisario.weather.widget.style.Technology1View;
import com.prisario.weather.widget.style.Technology2View;
import com.prisario.weather.widget.style.TownIllustrationView;
import com.prisario.weather.widget.style.WidgetStyleManager;

import weather.forecast.live.weather.R;

public class WidgetTestActivity extends BaseActivity{
    private FrameLayout container;
    private City city;

    /**
     * Builds the view whose class simple name equals styleName and makes it the only child of the
     * container. A name with no matching case leaves view null, so nothing changes and the
     * previous preview stays on screen.
     */
    private void showWidget(String styleName){
        FrameLayout view = null;
        switch (styleName){
            case "Technology1View":
                view = new Technology1View(this);
                break;
            case "Technology2View":
                view = new Technology2View(this);
                break;
            case "LucencyView":
                view = new LucencyView(this);
                break;
            case "Widget4x1View":
                view = new Widget4x1View(this);
                break;
            case "Widget4x4View":
                view = new Widget4x4View(this);
                break;
            case "NaturalView":
                view = new NaturalView(this);
                break;
            case "SunsetGlowView":
                view = new SunsetGlowView(this);
                break;
            case "JapaneseView":
                view = new JapaneseView(this);
                break;
            case "River3DView":
                view = new River3DView(this);
                break;
            case "GradientView":
                view = new GradientView(this);
                break;
            case "TownIllustrationView":
                view = new TownIllustrationView(this);
                break;
            case "MetalView":
                view = new MetalView(this);
                break;
            case "DarkView":
                view = new DarkView(this);
                break;
            case "BookView":
                view = new BookView(this);
                break;
        }
        if (view != null){
            // The two widget types each get their own setCity call. Every other case is cast to
            // BaseView, so a style added to the switch must extend BaseView or get its own branch
            // here, or the cast throws ClassCastException.
            if (view instanceof Widget4x1View) {
                ((Widget4x1View) view).setCity(city, 1185, 897);
            } else if (view instanceof Widget4x4View) {
                ((Widget4x4View) view).setCity(city, 1185, 897);
            }else {
                ((BaseView)view).setCity(city, 1185, 897);
            }
            // Clearing first keeps exactly one preview in the frame, so switching styles replaces
            // the old view instead of stacking a new one on top.
            container.removeAllViews();
            container.addView(view);
        }
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        ((CustomToolbarLayout) rootView.findViewById(R.id.custom_toolbar_layout)).setBackToolbar(this, "Widget" + "调试");
        // city is read before showWidget runs below, since every setCity call above uses it.
        city = WidgetUtils.getCity();
        container = findViewById(R.id.test_view);
        BaseStyle baseStyle = WidgetStyleManager.getInstance().getSelectStyle();
        if (baseStyle != null){
            // Example: a selected style class named NaturalStyle becomes "NaturalView", which
            // matches a case in showWidget. replace changes every occurrence of "Style" in the
            // name. A derived name with no case shows nothing.
            showWidget(baseStyle.getClass().getSimpleName().replace("Style",  "View"));
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_test;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Clearing before inflating keeps the items from being added twice when the menu is
        // created again.
        menu.clear();
        getMenuInflater().inflate(R.menu.menu_widget_test, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // A repeated tap on the same item inside the debounce window is dropped but still reported
        // as handled, so no other handler sees it.
        if (ClickDebouncer.isRepeatedCall(item.getItemId())) {
            return true;
        }
        // The item's title is the style name, so menu titles must match the case labels in
        // showWidget exactly.
        showWidget(item.getTitle().toString());
        return true;
    }
}
