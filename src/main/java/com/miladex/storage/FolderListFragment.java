/*
 * Sets up the base folder-list fragment for location recordings: file type 1, MapManager as file
 * manager, FolderListAdapter2 as adapter, and an empty view that offers to record a route. On
 * resume it triggers a delayed pull-to-refresh when the last one is old enough. A FolderCountEvent
 * refreshes folder counts.
 */
package com.miladex.storage;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import cn.trackview.findphone.R;

import com.miladex.base.DeviceConfig;
import com.miladex.event.EventBusHelper;
import com.miladex.event.FolderCountEvent;
import com.miladex.event.TryRecordRouteEvent;
import com.miladex.map.MapManager;

import java.util.Calendar;
import java.util.Date;

public class FolderListFragment extends CloudFolderListBaseFragment {
    private Handler handler = new Handler();
    private Date lastRefreshTime3;

    @Override
    int getFileType() {
        return 1;
    }

    @Override
    String getDeviceId() {
        return "new_loc_recording::";
    }

    @Override
    String getFolderId() {
        return "delete_loc_recording::";
    }

    @Override
    void createAdapter() {
        adapter = new FolderListAdapter2(getActivity(), _recyclerView, this);
    }

    @Override
    void initFolderState() {
        fileManager = MapManager.getInstance();
    }

    @Override
    void showEmptyView() {
        // On China builds 0 is passed for the button text. The button posts a sticky
        // TryRecordRouteEvent.
        _emptyVw.setup(false, R.drawable.ic_recording_empty, R.string.empty_view_no_location_history_title,
                R.string.empty_view_no_record_route_message, DeviceConfig.isChinaBuild() ? 0 : R.string.try_now,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EventBusHelper.postSticky(new TryRecordRouteEvent());
                    }
                });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so count events are handled for the
        // fragment's whole lifetime, not just while it is resumed.
        EventBusHelper.register(eventListener);
    }

    @Override
    public void onDestroy() {
        EventBusHelper.unregister(eventListener);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        Date now = Calendar.getInstance().getTime();
        // Auto-refresh runs on the first resume and then at most once per 300000 ms. After a
        // refresh at minute 0, a resume at minute 3 does nothing, and one at minute 5 refreshes
        // again.
        if (lastRefreshTime3 == null || now.getTime() - lastRefreshTime3.getTime() >= 5 * 60 * 1000) {
            // The timestamp is stored before posting, so another resume within the 1000 ms delay
            // does not queue a second refresh.
            lastRefreshTime3 = Calendar.getInstance().getTime();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    _ptrFrameLayout.autoRefresh();
                }
            }, 1000);
        }
    }

    private EventBusHelper.Subscriber eventListener = new EventBusHelper.Subscriber() {
        public void onEventMainThread(FolderCountEvent event) {
            adapter.refreshCounts();
        }
    };
}
