// Stand-in for ViewPagerIndicator's IconPagerAdapter (com.viewpagerindicator), which no package
// registry serves. A pager adapter that also names an icon per page, for a tab page indicator.
package com.viewpagerindicator;

public interface IconPagerAdapter {
    /**
     * The drawable resource of the icon of the page at this index.
     */
    int getIconResId(int index);

    /**
     * The number of pages, as the pager adapter counts them.
     */
    int getCount();
}
