package com.miladex.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

/**
 * Base of the app's fragments. A subclass names its layout in layoutResId, set in onCreate, which
 * runs before onCreateView. The base inflates it and binds the subclass's views with ButterKnife,
 * so they are ready in onViewCreated; onViewReady then runs at the end of onViewCreated.
 */
public abstract class BaseFragment extends Fragment {
    protected int layoutResId;

    /**
     * The older name of layoutResId, still set by ConfigFragment; read only while layoutResId is 0.
     */
    protected int layoutId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(layoutResId != 0 ? layoutResId : layoutId, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    /**
     * A subclass that overrides this must call super, or onViewReady does not run.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewReady();
    }

    /**
     * Runs once the view exists and is bound; subclasses fill their views here.
     */
    protected void onViewReady() {
    }
}
