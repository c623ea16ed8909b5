/*
 * Shows the location recordings of one device folder. Names are loaded from MapManager, preview
 * taps either start a download or open playback, and deletions go through MapManager. While the
 * bus listener is registered, a FolderEvent of type 1 adds a row, LocationHistoryNextFileEvent
 * removes one, and LocationHistoryUpdateDurationEvent redraws. A refresh can be requested at
 * construction; it runs once, a second after the next resume.
 */
package com.miladex.storage;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import cn.trackview.findphone.R;

import com.miladex.base.VieApplication;
import com.miladex.event.EventBusHelper;
import com.miladex.event.FolderEvent;
import com.miladex.map.MapManager;
import com.miladex.model.Recording;
import com.miladex.storage.event.LocationHistoryNextFileEvent;
import com.miladex.storage.event.LocationHistoryUpdateDurationEvent;
import com.miladex.util.CrashReporter;
import com.miladex.util.Navigator;

import java.io.File;

public class RecordingListFragment2 extends RecordingFileListFragment {
    private boolean pendingRefresh = false;
    Handler handler =  new Handler();

    public RecordingListFragment2() {
        super();
        // fileType 1 is the same type this class uses to look up states in TransferStateStore.
        fileType = 1;
    }

    public RecordingListFragment2(String rootPath) {
        super(rootPath);
        fileType = 1;
    }

    public RecordingListFragment2(String rootPath, boolean refresh) {
        // Chains to the rootPath constructor, so fileType is set before the refresh flag.
        this(rootPath);
        pendingRefresh = refresh;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (pendingRefresh) {
            // The flag is cleared before posting, so only the first resume triggers the delayed
            // refresh.
            pendingRefresh = false;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    _ptrFrameLayout.autoRefresh();
                }
            }, 1000);
        }
    }

    @Override
    protected void setupContent() {
        fileManager = MapManager.getInstance();
        listMode = 2;
        // The adapter is created once and kept on later calls. A folder with no recordings starts
        // with no items set.
        if (adapter == null) {
            adapter = new RecordingListAdapter(getActivity(), _recyclerView, this, folderName);
            if (fileManager.countForDevice(folderName) > 0) {
                adapter.setItems(fileManager.getFilesForDevice(folderName));
            }
            _recyclerView.setLongClickable(true);
        }
    }

    @Override
    protected void deleteFile(int position) {
        try {
            String remoteFile = adapter.getItem(position);
            // Any failure, including an out-of-range position, is logged and not rethrown.
            fileManager.deleteFile(remoteFile, true);
        } catch (Exception ex) {
            CrashReporter.logError(ex);
        }
    }

    @Override
    protected void handleItemAction(String filename, View view) {
        // Only taps on the preview act. State 1 means the file exists only remotely, so it is
        // downloaded instead of played.
        if (view.getId() == R.id.preview) {
            int state = TransferStateStore.getState(filename, 1);
            if (state == 1) {
                MapManager.getInstance().downloadFile(filename);
            } else {
                Navigator.openLocationPlayback(getActivity(), filename);
            }
        }
    }

    private EventBusHelper.Subscriber eventListener = new EventBusHelper.Subscriber() {
        public void onEventMainThread(FolderEvent event) {
            if (event.getType() == 1) { // location recordings
                Recording rec = VieApplication.daoSession.recordingDao.load(event.getRecordingId());
                // Only the base name of the stored path is added, so dir/sub/name becomes name.
                adapter.addItem(new File(rec.getFilename()).getName());
                notifyItemsChanged();
            }
        }

        public void onEventMainThread(LocationHistoryNextFileEvent event) {
            adapter.removeItem(event.filename);
            notifyItemsChanged();
        }

        public void onEventMainThread(LocationHistoryUpdateDurationEvent event) {
            notifyItemsChanged();
        }
    };

    @Override
    protected void registerBus() {
        EventBusHelper.register(eventListener);
    }

    @Override
    protected void unregisterBus() {
        EventBusHelper.unregister(eventListener);
    }
}
