/*
 * Lists the recordings of one folder and runs row actions and multi-selection actions on them. Two
 * bus subscribers are registered in onCreate and dropped in onDestroy: fileUpdateListener reacts
 * to update, sync, slot, selection-bar and cloud-disable events, and recordingDeletedListener
 * appends rows for FolderEvent status 0. Row taps go through onItemClicked to handleItemAction,
 * which plays or shares a file, or, for state 1, stores pendingFilePath and runs the
 * storage-permission flow that ends in a download. Selection-bar actions lead to confirmDelete and
 * onConfirm, or to uploadSelected, sometimes behind showUploadDialog.
 */
package com.miladex.storage;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Toast;

import cn.trackview.findphone.R;

import com.miladex.analytics.Analytics;
import com.miladex.auth.NetworkMonitor;
import com.miladex.base.AppPrefs;
import com.miladex.base.DeviceConfig;
import com.miladex.base.ShareHelper;
import com.miladex.base.VApplication;
import com.miladex.base.VieApplication;
import com.miladex.event.EventBusHelper;
import com.miladex.event.FolderEvent;
import com.miladex.event.IntSlot;
import com.miladex.model.Recording;
import com.miladex.permission.PermissionHelper;
import com.miladex.recording.RecordingStorage;
import com.miladex.storage.event.CloudDisableEvent;
import com.miladex.storage.event.CloudSynced;
import com.miladex.storage.event.FileUpdateEvent;
import com.miladex.ui.notify.MessageDialog;
import com.miladex.util.CrashReporter;
import com.miladex.util.DialogFactory;
import com.miladex.util.Logger2;
import com.miladex.util.ViewUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import permissions.dispatcher.PermissionRequest;

public class RecordingFileListFragment extends CloudFileListBaseFragment
        implements ViewUtils.ConfirmListener {
    /**
     * Type matched against FileUpdateEvent.getType() and passed as the default to
     * TransferStateStore.getState in uploadSelected; handleItemAction passes a literal 0 instead.
     */
    protected int fileType = 0;
    /**
     * File name saved by handleItemAction before the permission request and read by
     * onStoragePermissionGranted; it stays set afterwards and is overwritten by the next state-1
     * preview.
     */
    String pendingFilePath = null;

    public RecordingFileListFragment() {
    }

    /**
     * Sets the inherited folderName, which setupContent and refreshList use to choose the files to
     * list; refreshList returns early while it is null.
     */
    public RecordingFileListFragment(String fileName) {
        this();
        this.folderName = fileName;
    }

    /**
     * Registered in onCreate and unregistered in onDestroy, so these handlers only run between
     * those two calls.
     */
    protected EventBusHelper.Subscriber fileUpdateListener = new EventBusHelper.Subscriber() {
        public void onEventMainThread(FileUpdateEvent event) {
            // Only updates for this fragment's fileType (0 by default) redraw the rows; the names
            // are not reloaded from fileManager here.
            if (fileType == event.getType()) {
                notifyItemsChanged();
            }
        }

        public void onEventMainThread(final CloudSynced event) {
            onCloudSynced(event);
            // The pull-to-refresh header is stopped on every sync event, even when onCloudSynced
            // skips the reload because the type differs.
            if (_ptrFrameLayout != null) {
                _ptrFrameLayout.refreshComplete();
            }
        }

        public void onEventMainThread(IntSlot event) {
            if (event.getValue() == fileManager.getType()) {
                refreshList();
            }
        }

        // Selection-bar action codes: 0 leaves selection mode, 1 asks to delete the selected rows,
        // 2 uploads them.
        public void onEventMainThread(MultiSelectionBar.ActionEvent event) {
            switch (event.action) {
                case 0:
                    exitSelectionMode();
                    break;
                case 1:
                    // delete selected recordings
                    Analytics.trackEventWithCodeOnly("BT_DELETE_RECORDINGS", selection.getSelectedCount());
                    confirmDelete(selection.getSelectedCount());
                    break;
                case 2:
                    Analytics.trackEventWithCodeOnly("BT_UPLOAD_RECORDINGS", selection.getSelectedCount());
                    // The dialog appears when auto-upload is on with no connection, or when mobile
                    // data is not allowed and Wi-Fi is off. Example: auto-upload off, mobile data
                    // allowed, on cellular: both parts are false, so the upload runs at once and
                    // selection mode ends.
                    if ((AppPrefs.isAutoUploadActive() && !NetworkMonitor.isConnected())
                            || (!AppPrefs.isUploadUseMobileData() && !NetworkMonitor.isWifi())) {
                        showUploadDialog();
                    } else {
                        uploadSelected();
                        exitSelectionMode();
                    }
                    break;
            }
        }

        // Cloud being disabled reloads the list without any type check.
        public void onEventMainThread(CloudDisableEvent event) {
            refreshList();
        }

    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBusHelper.register(fileUpdateListener);
        registerBus();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Posts getLastPosition(), so 5 rows give 4, an empty adapter gives -1 and a missing
        // adapter 0; refreshList posts the list size instead.
        EventBusHelper.postSticky(new RecordingFileListActivity.CountEvent(getLastPosition()));
    }

    @Override
    public void onDestroy() {
        EventBusHelper.unregister(fileUpdateListener);

        unregisterBus();
        super.onDestroy();
    }

    /**
     * Item count minus one: -1 for an empty adapter, 0 when no adapter exists yet.
     */
    public int getLastPosition() {
        return adapter == null ? 0 : adapter.getItemCount() - 1;
    }

    @Override
    protected void setupContent() {
        listMode = 2;
        // The adapter is built only once; later calls leave it and its items untouched.
        if (adapter == null) {
            adapter = new FileListAdapter(getActivity(), _recyclerView, this, folderName);

            // Names are loaded only when the folder has files, so an empty folder leaves the new
            // adapter with the items it starts with.
            if (fileManager.getFileCount(folderName) > 0) {
                adapter.setItems(fileManager.getFileNames(folderName));
            }
            _recyclerView.setLongClickable(true);
        }
    }

    /**
     * The title carries the selected count and the body string depends on whether auto-upload is
     * active. Confirming reaches onConfirm, because this fragment is the dialog's ConfirmListener.
     */
    private void confirmDelete(int count) {
        String title = VApplication.getFormattedString(R.string.delete_recording_title,
                Integer.toString(count));
        String content;
        if (AppPrefs.isAutoUploadActive()) {
            content = getContext().getResources().getString(R.string.delete_recording_text);
        } else {
            content = getContext().getResources().getString(R.string.delete_local_recording_text);
        }
        ViewUtils.showConfirmDialog(getActivity(), title, content, this);
    }

    private void showUploadDialog() {
        final MessageDialog dialog = DialogFactory.createCancelableDialog(getActivity());
        // With no connection the dialog only informs: OK just dismisses, there is no negative
        // button, and selection mode stays on.
        if (!NetworkMonitor.isConnected()) {
            dialog.setTitle(R.string.upload_no_network_dialog_title);
            dialog.setMessage(R.string.upload_no_network_dialog_text);

            dialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialog.dismiss();
                }
            });
            dialog.setNegativeButton(null, null);
        } else {
            // Reached only when connected but not on Wi-Fi: OK uploads and leaves selection mode,
            // Cancel leaves selection mode without uploading.
            dialog.setTitle(R.string.upload_use_mobile_data_dialog_title);
            dialog.setMessage(R.string.upload_use_mobile_data_dialog_text);
            dialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    uploadSelected();
                    exitSelectionMode();
                    dialog.dismiss();
                }
            });
            dialog.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    exitSelectionMode();
                    dialog.dismiss();
                }
            });
        }
        dialog.show();
    }

    private void deleteSelectedRecordings() {
        // Runs after the user confirms; the toast count is read from the selection after the files
        // are deleted and before selection mode ends.
        deleteSelectedItems();

        VApplication.showToast(VApplication.getFormattedString(R.string.recordings_deleted, selection.getSelectedCount()), Toast.LENGTH_SHORT);
        exitSelectionMode();
    }

    @Override
    int getFileType() {
        return -1;
    }

    @Override
    protected void onItemClicked(int position, View view) {
        super.onItemClicked(position, view);

        // The base handler runs first; in selection mode nothing further happens here.
        if (isSelectionMode()) {
            return;
        }

        String fileName = adapter.getItem(position);

        // A position with no name ends the click with no action.
        if (fileName == null) {
            return;
        }

        handleItemAction(fileName, view);
    }

    protected void handleItemAction(String fileName, View view) {
        // Transfer state with default 0; state 1 is the state RecordingViewHolder draws with the
        // need-download icon.
        int state = TransferStateStore.getState(fileName, 0);

        int id = view.getId();

        // In this build every row click counts as a preview, whatever view was tapped, so the
        // share branch below is never reached.
        if (DeviceConfig.isDtvChinaBuild()) {
            Analytics.trackEventWithCodeOnly("BT_RECORDING_PREVIEW", state);
            if (state == 1) {
                pendingFilePath = fileName;
                RecordingFileListPermissions.requestStoragePermission(this);
            } else {
                RecordingStorage.playRecording(getActivity(), fileName);
            }
            return;
        }

        // Otherwise the tapped view's id picks the action; taps on any other view do nothing.
        if (id == R.id.preview) {
            Analytics.trackEventWithCodeOnly("BT_RECORDING_PREVIEW", state);
            if (state == 1) {
                pendingFilePath = fileName;
                RecordingFileListPermissions.requestStoragePermission(this);
            } else {
                RecordingStorage.playRecording(getActivity(), fileName);
            }
        } else if (id == R.id.share) {
            Analytics.trackEventWithCodeOnly("BT_SHARE_VIDEO", state);
            // State-1 files get a message dialog instead of the share flow.
            if (state == 1) {
                showShareAlert();
            } else {
                ShareHelper.shareRecording(getActivity(), fileName);
            }
        }
    }

    /**
     * Called by RecordingFileListPermissions once storage access is held; downloads the name saved
     * in pendingFilePath.
     */
    void onStoragePermissionGranted() {
        fileManager.download(pendingFilePath);
    }

    void onStoragePermissionRationale(PermissionRequest request) {
        // No explanation is shown; the system request is made at once.
        request.proceed();
    }

    void onStorageDenied() {
        // Both denial callbacks log the same tag and show the same PermissionHelper prompt.
        Logger2.logDebug("PERMISSION", "onDownloadDenied");
        PermissionHelper.showPermissionRequest(getActivity());
    }

    void onStorageNeverAskAgain() {
        Logger2.logDebug("PERMISSION", "onDownloadDenied");
        PermissionHelper.showPermissionRequest(getActivity());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Forwards the result so request code 2 reaches the storage callbacks above.
        RecordingFileListPermissions.handlePermissionResult(this, requestCode, grantResults);
    }

    private void showShareAlert() {
        String message = VApplication.getStringRes(R.string.share_alert_title);
        ViewUtils.showMessageDialog(this.getActivity(), message);
    }

    private void deleteSelectedItems() {
        int count = selection.getSelectedCount();

        // An empty selection deletes nothing.
        if (count <= 0) {
            return;
        }

        // Keys are adapter positions, copied and sorted ascending so the loop can walk them from
        // the highest.
        List<Integer> sortedIndexes = new ArrayList<>(selection.getSelectedKeys());
        Collections.sort(sortedIndexes);

        // delete items from last to first
        for (int i = count - 1; i >= 0; i--) {
            // Walking down means that if a deletion shifts later rows, the positions still
            // pending, all smaller, are unaffected. Example: selection {5, 2, 3} sorts to [2, 3,
            // 5] and is deleted as 5, 3, 2.
            int index = sortedIndexes.get(i);
            deleteItemAt(index);
        }
    }

    private void deleteItemAt(int index) {
        deleteFile(index);
    }

    protected void deleteFile(int index) {
        // Failures are logged and swallowed, so one bad position does not stop the loop in
        // deleteSelectedItems.
        try {
            String fileName = adapter.getItem(index);
            fileManager.delete(fileName, true);
        } catch (Exception e) {
            CrashReporter.logError(e);
        }
    }

    /**
     * Starts uploads for selected rows and returns how many failed to start; it returns 0 without
     * uploading when DeviceConfig.shouldShowChinaPrompt() is false or nothing is selected.
     * Example: three rows with states 0, 1, 0 where one upload fails: the state-1 row is skipped,
     * failCount and successCount both end at 1, both toasts appear, and 1 is returned.
     */
    protected int uploadSelected() {
        if (!DeviceConfig.shouldShowChinaPrompt()) {
            return 0;
        }
        int count = selection.getSelectedCount();

        if (count <= 0) {
            return 0;
        }

        int failCount = 0, successCount = 0;

        List<Integer> sortedIndexes = new ArrayList<>(selection.getSelectedKeys());
        Collections.sort(sortedIndexes);

        for (int i = 0; i < count; i++) {
            int index = sortedIndexes.get(i);
            String fileName = adapter.getItem(index);
            if (fileName == null) {
                continue;
            }
            // only upload normal file
            int status = TransferStateStore.getState(fileName, fileType);
            if (status == 0) {
                boolean success = fileManager.upload(fileName, 0);
                if (!success) {
                    failCount++;
                } else {
                    successCount++;
                }
            }
        }

        if (failCount > 0) {
            String message = VApplication.getFormattedString(R.string.can_not_upload,
                    100);
            VApplication.showToast(message, Toast.LENGTH_SHORT);
        }

        if (successCount > 0) {
            VApplication.showToast(VApplication.getStringRes(R.string.upload_start), Toast.LENGTH_SHORT);
        }
        return failCount;
    }

    @Override
    public void onConfirm() {
        deleteSelectedRecordings();
    }

    protected void onCloudSynced(CloudSynced event) {
        // Only syncs for this fragment's file manager type reload the list.
        if (event.getType() == fileManager.getType()) {
            refreshList();
        }
    }

    protected void refreshList() {
        // Nothing to fill before setupContent has built the adapter, or while no folder is set.
        if (adapter == null || folderName == null) {
            return;
        }

        List<String> nameList = fileManager.getFileNames(folderName);
        adapter.setItems(nameList);
        // A null name list counts as 0 in the sticky CountEvent.
        EventBusHelper.postSticky(new RecordingFileListActivity.CountEvent(
                nameList == null ? 0 : nameList.size()));
    }

    /**
     * Called from onCreate and paired with unregisterBus in onDestroy.
     */
    protected void registerBus() {
        EventBusHelper.register(recordingDeletedListener);
    }

    protected void unregisterBus() {
        EventBusHelper.unregister(recordingDeletedListener);
    }

    /**
     * Field initialisers run at construction, so this subscriber exists before onCreate calls
     * registerBus even though it is declared below it.
     */
    private EventBusHelper.Subscriber recordingDeletedListener = new EventBusHelper.Subscriber() {
        public void onEventMainThread(FolderEvent event) {
            final int type = event.getStatus();
            // Only status 0 adds a row: the recording is loaded by id and its file's base name is
            // appended to the adapter, with no reload from fileManager.
            if (type == 0) {
                Recording r = VieApplication.daoSession.recordingDao.load(event.getRecordingId());
                File f = new File(r.getFilename());
                adapter.addItem(f.getName());
                notifyItemsChanged();
            }
        }
    };

}
