/*
 * Receives row taps and long presses with the row's position.
 */
package com.miladex.storage;

import android.view.View;

public interface RecyclerItemListener {
    void onItemClick(int position, View v);

    boolean onItemLongClick(int position, View v);
}
