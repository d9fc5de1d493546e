/*
 * Fragment base that keeps a typed BaseActivity reference, builds its view from getLayoutId and
 * then hands the view to initView. onCreateView is final, so subclasses customise only through
 * createContentView and initView. destroyed is true until the view is created and becomes true
 * again after onDestroyView.
 */
package com.prisario.weather.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class BaseFragment extends Fragment {
    private AtomicBoolean destroyed = new AtomicBoolean(true);
    protected BaseActivity activity;
    protected View rootView;

    protected View createContentView(LayoutInflater inflater) {
        return inflater.inflate(getLayoutId(), null);
    }

    protected abstract int getLayoutId();

    protected abstract void initView(View rootView, LayoutInflater inflater, Bundle savedInstanceState);

    @Override
    public void onAttach(Activity activity) {
        // The cast throws ClassCastException if the host activity is not a BaseActivity.
        this.activity = (BaseActivity) activity;
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Falls back to getActivity() in case onAttach(Activity) was not called first.
        if (activity == null) {
            activity = (BaseActivity) getActivity();
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (activity == null) {
            activity = (BaseActivity) getActivity();
        }
        rootView = createContentView(inflater);
        // The flag is cleared before initView runs, so code started from initView sees the view as
        // live.
        destroyed.set(false);
        initView(rootView, inflater, savedInstanceState);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        destroyed.set(true);
        super.onDestroyView();
    }
}
