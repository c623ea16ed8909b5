package com.miladex.geofencing;

import android.view.View;

/**
 * A tap on a row of the place list, by its position in the list.
 */
public interface PlaceClickListener {
    void onItemClick(View v, int position);
}
