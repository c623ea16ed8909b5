/*
 * Base activity for screens built around a ViewPager. init attaches whatever pagerAdapter holds at
 * that moment, and the getters return the fragment held at a position, or null while the adapter
 * or pager is missing.
 */
package com.miladex.base;

import android.os.Bundle;
import android.support.v4.view.ViewPager;

import butterknife.BindView;

import cn.trackview.findphone.R;

public abstract class VPagerActivity extends VFragmentActivity {

    @BindView(R.id.pager)
    protected ViewPager _pager;

    protected android.support.v4.app.FragmentPagerAdapter pagerAdapter;

    @Override
    protected void init() {
        super.init();
        _pager.setAdapter(pagerAdapter);
    }

    public BaseFragment getCurrentFragment(){
        return pagerAdapter != null && _pager != null ? getFragment(_pager.getCurrentItem()) : null;
    }

    public BaseFragment getFragment(int index){
        // FragmentPagerAdapter returns the fragment already attached for a position when one
        // exists; the cast expects a BaseFragment.
        return (BaseFragment) (pagerAdapter != null && _pager != null ? pagerAdapter.instantiateItem(_pager, index) : null);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        try {
            super.onSaveInstanceState(outState);
        } catch (Exception e) {
        }
    }

}
