package com.miladex.base;

import android.support.v7.app.ActionBar;
import android.view.MenuItem;

/**
 * Base of the older screens: a VFragmentActivity whose subclass sets its own content view (the
 * layout id 0 tells the base so) and then calls initViews itself. They share the foreground count,
 * the PIN lock and the analytics of every other screen.
 */
public abstract class BaseActivity extends VFragmentActivity {

    /**
     * The window's action bar, set by initActionBar.
     */
    protected ActionBar actionBar;

    @Override
    protected int getLayoutResId() {
        return 0;
    }

    /**
     * Looks up the subclass's views. The base never calls it: the subclass calls it after
     * setContentView.
     */
    protected void initViews() {
    }

    /**
     * Takes the action bar of the window and gives it the up arrow, which closes the screen.
     */
    protected void initActionBar() {
        actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
