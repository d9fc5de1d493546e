/*
 * Base for panels that each own one View and place it into a parent ViewGroup. Subclasses build
 * the view in load, in their constructor or in createView. attach adds the view only while it has
 * no parent, and detach removes it from whichever parent holds it.
 */
package app.widget.style;

import android.view.View;
import android.view.ViewGroup;

import app.event.message.CityHolder;

import com.prisario.weather.base.BaseActivity;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class BasePanel {

    public BaseActivity activity;
    public View view;
    private final AtomicBoolean attached = new AtomicBoolean(true);

    public BasePanel(BaseActivity activity) {
        this.activity = activity;
    }

    public void attach(ViewGroup parent) {
        attached.set(false);
        // The view must already be set, or createView must be overridden, because the default
        // createView returns the current view and a null view would then be dereferenced.
        if (view == null) {
            view = createView();
        }
        if (view.getParent() == null) {
            parent.addView(view);
        }
    }

    public void load() {
    }

    public void refresh(CityHolder city) {
    }

    public void detach() {
        attached.set(true);
        if (view != null && view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    public View createView() {
        return view;
    }

    public void release() {
    }
}
