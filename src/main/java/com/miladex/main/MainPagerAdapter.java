/*
 * Feeds the main ViewPager with four tabs, one fragment per position. Page titles come from a
 * string array resource, and tab icons come from a fixed drawable table. The recording tab shows a
 * badge variant of its icon until the user has clicked it.
 */
package com.miladex.main;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import cn.trackview.findphone.R;

import com.miladex.base.AppPrefs;
import com.miladex.base.BaseFragment;
import com.miladex.base.VApplication;
import com.miladex.main.log.LogFragment;
import com.miladex.main.devices.DevicesFragment;
import com.miladex.main.me.MeFragment;
import com.miladex.main.message.MessageFragment;
import com.miladex.storage.RecordingFragment;
import com.viewpagerindicator.IconPagerAdapter;

public class MainPagerAdapter extends FragmentPagerAdapter implements IconPagerAdapter {

    /**
     * Indexed by tab position, in the same order as the cases in getItem.
     */
    private final static int[] tabIcons = new int[]{
            R.drawable.ic_home_selectable,
            R.drawable.ic_tab_recording_selectable,
            R.drawable.ic_tab_message_selectable,
            R.drawable.ic_tab_me_selectable,
            R.drawable.ic_buzz_btn
    };

    /**
     * getCount returns this value, so positions 0 to 3 are shown. The LogFragment case at position
     * 4 is only reached if this becomes 5.
     */
    private static int tabCount = 4;

    private String tabTitles[];

    public MainPagerAdapter(FragmentManager fm) {
        super(fm);
        loadTabTitles();
    }

    @SuppressWarnings("ConstantConditions")
    private void loadTabTitles() {
        tabTitles = VApplication.getAppResources().getStringArray(R.array.tabtitle_array);
    }

    @Override
    public int getCount() {
        return tabCount;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The modulo keeps the lookup inside the array. For example, position 5 with 4 titles
        // gives title index 1.
        return tabTitles[position % tabTitles.length];
    }

    @Override
    public Fragment getItem(int position) {
        // A position outside 0 to 4 matches no case and returns null.
        BaseFragment fragment = null;

        switch (position) {
            case 0:
                fragment = new DevicesFragment();
                break;
            case 1:
                fragment = new RecordingFragment();
                break;
            case 2:
                fragment = new MessageFragment();
                break;
            case 3:
                fragment = new MeFragment();
                break;
            case 4:
                fragment = new LogFragment();
                break;
        }

        return  fragment;
    }

    @Override
    public int getIconResId(int index) {
        // The badge replaces the icon only for index 1, while the first-TLR flag is set and the
        // recording tab has not been clicked.
        if (AppPrefs.isFirstTlr() && !AppPrefs.isRecordingTabClicked() && 1 == index) {
            return R.drawable.ic_tab_recording_badge_selectable;
        } else {
            return tabIcons[index];
        }
    }
}
