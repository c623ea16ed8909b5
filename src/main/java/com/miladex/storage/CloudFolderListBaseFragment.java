/*
 * Abstract fragment that lists device folders from the RecordingCache and keeps that list in step
 * with event-bus events. setupContent has the subclass create the adapter once and then loads the
 * sorted device list. A subscriber that lives as long as the fragment reloads, redraws or trims
 * the list when events arrive for this file type, device id or folder id. Multi-selection reuses
 * the parent's SelectionManager: the bar's delete action opens a confirm dialog, and onConfirm
 * counts the recordings, deletes every file in each selected folder and leaves selection mode. A
 * banner above the list reports cloud login problems and starts login when tapped.
 */
package com.miladex.storage;

import android.os.Bundle;
import android.view.View;

import butterknife.OnClick;

import cn.trackview.findphone.R;

import com.miladex.analytics.Analytics;
import com.miladex.base.AppPrefs;
import com.miladex.base.DeviceConfig;
import com.miladex.base.VApplication;
import com.miladex.base.VieApplication;
import com.miladex.event.EventBusHelper;
import com.miladex.event.FolderEvent;
import com.miladex.event.IntPair;
import com.miladex.event.NamePair;
import com.miladex.event.StringPair;
import com.miladex.storage.event.CloudDisableEvent;
import com.miladex.storage.event.CloudLoginEvent;
import com.miladex.storage.event.CloudSynced;
import com.miladex.storage.event.CloudTokenRefreshEvent;
import com.miladex.storage.event.DeviceRemoved;
import com.miladex.util.Navigator;
import com.miladex.util.ViewUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Base class for showing a list of folders
 */
public abstract class CloudFolderListBaseFragment extends CloudFileListBaseFragment implements ViewUtils.ConfirmListener {

    // Methods that must be implemented by subclass

    abstract void createAdapter();

    abstract String getDeviceId();

    abstract String getFolderId();

    abstract void initFolderState();

    /**
     * Called by updateEmptyState when the adapter has no data; the pull-to-refresh frame is hidden
     * at the same time.
     */
    abstract void showEmptyView();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Stays registered until onDestroy, so it survives the view being re-created.
        EventBusHelper.register(folderEventListener);
    }

    @Override
    public void onDestroy() {
        EventBusHelper.unregister(folderEventListener);
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each time the fragment resumes, it redraws the rows and re-evaluates both the sync
        // banner and the empty state.
        notifyItemsChanged();
        hideCloudSyncView();
        updateEmptyState();
    }

    /**
     * Sets up the folder list content.
     */
    @Override
    protected void setupContent() {
        // Runs on every call, before the adapter check below.
        initFolderState();

        listMode = 1;

        // The adapter outlives view re-creation, so a later onViewCreated reuses the existing
        // adapter and its items without reloading them.
        if (adapter == null) {
            createAdapter();
            _recyclerView.setLongClickable(true);

            reloadFolders();
        }
    }

    protected EventBusHelper.Subscriber folderEventListener = new EventBusHelper.Subscriber() {
        // A FolderEvent that carries items replaces the list; one without items only redraws the
        // existing rows.
        public void onEventMainThread(FolderEvent event) {
            if (event.getType() == getFileType()) {
                if (event.getItems() != null) {
                    adapter.setItems(event.getItems());
                } else {
                    notifyItemsChanged();
                }

                updateEmptyState();
            }
        }

        // A StringPair for this device id starts a cloud sync at most once every 10 s, as limited
        // by canRefreshNow.
        public void onEventMainThread(StringPair pair) {
            if (getDeviceId().equals(pair.getFirst()) && canRefreshNow()) {
                fileManager.syncCloud(false); // refresh even when auto-upload is not enabled
                notifyItemsChanged();
                updateEmptyState();
            }
        }

        // For a NamePair aimed at this folder, the recording named by its second value is
        // discarded from the file manager.
        public void onEventMainThread(NamePair pair) {
            if (getFolderId().equals(pair.getFirst())) {
                fileManager.discardRecording(pair.getSecond());
                notifyItemsChanged();
                updateEmptyState();
            }
        }

        // Reloads when the pair's second value matches this file type, but only once the adapter
        // exists.
        public void onEventMainThread(IntPair pair) {
            if (pair.getSecond() == getFileType() && adapter != null) {
                reloadFolders();
            }
        }

        // Besides reloading, this ends the pull-to-refresh that the parent leaves running for up
        // to 10 s.
        public void onEventMainThread(CloudSynced event) {
            if (event.getType() == getFileType()) {
                reloadFolders();

                if (_ptrFrameLayout != null) _ptrFrameLayout.refreshComplete();
            }
        }

        // Removes the device from the list only for this file type, and only once the adapter
        // exists.
        public void onEventMainThread(DeviceRemoved event) {
            if (adapter != null && event.getType() == getFileType()) {
                adapter.removeItem(event.getDevice());
                updateEmptyState();
            }
        }

        // Every MultiSelectionBar posts sticky ActionEvents; comparing the bar's identity stops
        // this fragment from acting on another fragment's bar.
        public void onEventMainThread(MultiSelectionBar.ActionEvent event) {
            if (event.bar == _multiBar) onBarAction(event);
        }

        public void onEventMainThread(CloudLoginEvent event) {
            hideCloudSyncView();
        }

        // Passes true, so an expired token seen on this path does not restart the service.
        public void onEventMainThread(CloudTokenRefreshEvent event) {
            updateCloudSyncState(true);
        }

        public void onEventMainThread(CloudDisableEvent event) {
            reloadFolders();
        }
    };

    /**
     * Action 2 (upload) falls through to default and does nothing here.
     */
    void onBarAction(MultiSelectionBar.ActionEvent event) {
        switch (event.action) {
            case 0: // cancel
                exitSelectionMode();
                break;

            case 1: // delete
                Analytics.trackEventWithCodeOnly("BT_DELETE_FOLDER", selection.getSelectedCount());
                confirmDelete();
                break;

            default:
                break;
        }
    }

    /**
     * The message depends on auto upload: one string when it is active and the local-only string
     * otherwise. The dialog calls back onConfirm because this fragment is the ConfirmListener.
     */
    void confirmDelete() {
        String title = VApplication.getStringRes(R.string.delete_folder_title);
        String msg;
        if (AppPrefs.isAutoUploadActive()) msg = getContext().getResources().getString(R.string.delete_recording_text);
        else msg = getContext().getResources().getString(R.string.delete_local_recording_text);
        ViewUtils.showConfirmDialog(getActivity(), title, msg, this);
    }

    @Override
    public void onConfirm() {
        deleteSelected();
    }

    /**
     * Counts first, because the count is read through adapter rows that the deletion works on.
     */
    void deleteSelected() {
        // count number of recordings
        int count = countRecordings();

        deleteItems();

        VApplication.showToast(VApplication.getFormattedString(R.string.recordings_deleted, count), 0);

        exitSelectionMode();
    }

    /**
     * Works from the highest selected position down; for example, selected {4, 1, 7} sorts to [1,
     * 4, 7] and is deleted in the order 7, 4, 1.
     */
    void deleteItems() {
        // start deleting the largest one
        int selectedCount = selection.getSelectedCount();

        if (selectedCount > 0) {
            // sort selected keys
            List<Integer> selectedKeys = new ArrayList<>(selection.getSelectedKeys());
            Collections.sort(selectedKeys);

            for(int i = selectedCount - 1; i >= 0; i--) {
                Integer position = selectedKeys.get(i);
                String devkey = adapter.getItem(position);

                deleteFolder(devkey);
            }
        }
    }

    /**
     * Loops over a copy, so the loop is unaffected if deleteFile changes the list returned by
     * getFilesForDevice. A null or empty list deletes nothing and keeps the device key.
     */
    void deleteFolder(String devkey) {
        List<String> toDeletes = fileManager.getFilesForDevice(devkey);

        if (toDeletes != null && toDeletes.size() != 0) {
            for (String filePath: new ArrayList<String>(toDeletes)) {
                fileManager.deleteFile(filePath, true);
            }
            fileManager.removeDeviceKey(devkey);
        }
    }

    /**
     * Sums per-folder recording counts through the adapter cast to FolderListAdapter, so
     * subclasses must use that adapter type or this throws ClassCastException.
     */
    int countRecordings() {
        int allCount = 0;
        Iterator<Integer> itr = selection.getSelectedKeys().iterator();

        while (itr.hasNext()) {
            int position = itr.next();
            String devkey = adapter.getItem(position);
            int count = ((FolderListAdapter)adapter).getRecordingCount(devkey);
            allCount += count;
        }

        return allCount;
    }

    /**
     * Overridden so that the parent's calls in onViewCreated and onResume recompute the banner
     * rather than always hiding it.
     */
    @Override
    protected void hideCloudSyncView() {
        updateCloudSyncState(false);
    }

    /**
     * The banner is hidden when cloud sync is disabled in the device config or the login state is
     * anything other than 0 or 2. State 0 shows the not-login text. State 2 shows the
     * token-expired text and, unless syncingState is true, also calls
     * Navigator.restartTrackViewService.
     */
    public void updateCloudSyncState(boolean syncingState) {
        if (!DeviceConfig.isCloudSyncEnabled()) {
            _cloudSyncView.setVisibility(View.GONE);
        } else if (CloudStorage.getLoginState() == 0) {
            _cloudSyncView.setVisibility(View.VISIBLE);
            _cloudSyncView.setText(R.string.cloud_storage_sync_not_login);
        } else if (CloudStorage.getLoginState() == 2) {
            _cloudSyncView.setVisibility(View.VISIBLE);
            _cloudSyncView.setText(R.string.cloud_storage_sync_token_expired);
            if (!syncingState) Navigator.restartTrackViewService(VieApplication.getInstance());
        } else {
            _cloudSyncView.setVisibility(View.GONE);
        }
    }

    /**
     * A tap on the banner starts cloud login and logs an analytics event.
     */
    @OnClick(R.id.text_cloud_sync)
    void onCloudSyncClick() {
            CloudStorage.startLogin(getActivity());
            Analytics.trackEvent("BAR_USE_CLOUD_STORAGE");
    }

    /**
     * Folder lists always hide the upload button and the divider, overriding the parent's
     * auto-upload choice.
     */
    @Override
    protected void enterSelectionMode(int position) {
        super.enterSelectionMode(position);
        _multiBar.setUploadBtVis(false);
        _multiBar.setVerticalBarVis(false);
    }

    /**
     * Does nothing until the adapter exists; otherwise it replaces the items with
     * fileManager.getSortedDevices().
     */
    protected void reloadFolders() {
        if (adapter != null) {
            List<String> devList = fileManager.getSortedDevices();
            adapter.setItems(devList);

            updateEmptyState();
        }
    }

    /**
     * Needs a non-null adapter. With zero items the pull-to-refresh frame is hidden and the
     * subclass shows its empty view; otherwise the frame is shown and the empty view hidden.
     */
    protected void updateEmptyState() {
        // check and update empty view state
        if (adapter.getDataCount() == 0) {
            showEmptyView();
            _ptrFrameLayout.setVisibility(View.GONE);
        } else {
            _ptrFrameLayout.setVisibility(View.VISIBLE);
            _emptyVw.hide();
        }
    }

    /**
     * Wall-clock time of the last allowed refresh; the starting value 0 lets the first request
     * through.
     */
    private long lastRefreshTime2 = 0;
    /**
     * Allows a call only when more than 10 000 ms have passed since the last allowed one, and
     * records that time. For example, after a call allowed at t=0 s, a call at 9 s is refused and
     * one at 11 s passes. Refused calls leave the timestamp unchanged.
     */
    private boolean canRefreshNow() {
        boolean canRefresh = false;
        long now = System.currentTimeMillis();
        if (now - lastRefreshTime2 > 10 * 1000) {
            lastRefreshTime2 = now;
            canRefresh = true;
        }
        return canRefresh;
    }

}
