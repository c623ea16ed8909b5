/*
 * Keeps a cloud drive in step with a local recording store through the Mcloud SDK, and provides
 * the login, logout and dialog helpers that go with it. Syncing first finds or creates a video
 * folder at the user root and then a sync folder inside it, storing each folder id in the
 * storageProvider. Files from lookalike or parent folders are then moved into the sync folder, and
 * the sync folder's listing is fed into the shared file-state cache. Every SDK call is
 * asynchronous: it builds a listener, calls exec(), and the listener chains the next step or
 * schedules a ten-minute retry on the main-thread Handler. Upload operations are kept in a
 * synchronized list so that reset() can cancel them.
 */
package com.miladex.storage.cloud;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;

import cn.trackview.findphone.R;

import com.chinamobile.mcloud.api.McloudSdk;
import com.chinamobile.mcloud.api.McloudSdkListener;
import com.chinamobile.mcloud.api.base.McloudEvent;
import com.chinamobile.mcloud.api.base.McloudOperation;
import com.chinamobile.mcloud.api.base.McloudParam;
import com.chinamobile.mcloud.api.base.McloudSdkType;
import com.chinamobile.mcloud.api.base.McloudStatus;
import com.chinamobile.mcloud.api.file.McloudFileApi;
import com.chinamobile.mcloud.api.file.McloudFileListener;
import com.chinamobile.mcloud.api.file.McloudFileNode;
import com.chinamobile.mcloud.api.oauth.McloudOAuthListener;
import com.chinamobile.mcloud.api.trans.McloudTransApi;
import com.chinamobile.mcloud.api.trans.McloudTransListener;
import com.chinamobile.mcloud.api.trans.McloudTransNode;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.huawei.mcs.base.config.McsConfig;
import com.huawei.mcs.base.database.UserDBUtils;
import com.huawei.mcs.cloud.file.base.CacheDbUtil;
import com.miladex.analytics.Analytics;
import com.miladex.auth.NetworkMonitor;
import com.miladex.base.AppPrefs;
import com.miladex.base.DeviceConfig;
import com.miladex.base.VApplication;
import com.miladex.base.VieApplication;
import com.miladex.event.EventBusHelper;
import com.miladex.model.DaoHelper;
import com.miladex.model.Recording;
import com.miladex.storage.CloudRecordingStore;
import com.miladex.storage.CloudStorage2;
import com.miladex.storage.CloudStorageBase;
import com.miladex.storage.VideoStorageProvider;
import com.miladex.storage.event.CloudLoginEvent;
import com.miladex.storage.event.CloudTokenRefreshEvent;
import com.miladex.storage.model.CloudFile;
import com.miladex.ui.notify.MessageDialog;
import com.miladex.util.DialogFactory;
import com.miladex.util.Logger2;
import com.miladex.util.Navigator;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Cloud-drive backend for a CloudRecordingStore, built on the asynchronous Mcloud file, transfer
 * and OAuth APIs.
 */
public class CloudStorageHelper extends CloudStorageBase {
    /**
     * Bound to the main looper, so delayed sync and refresh retries run on the UI thread, whatever
     * thread the SDK callback ran on.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Upload operations started by uploadFile. It is synchronized because callers on different
     * threads add to it, and it is iterated under its own lock in cancelOperations.
     * tryContinuePendingUploads treats an empty list as meaning no upload has run since the last
     * reset.
     */
    List<McloudOperation> operations = Collections.synchronizedList(new ArrayList<McloudOperation>());

    /**
     * Captures a folder id and force flag so that a failed refreshFolder can be repeated later by
     * scheduleRefresh.
     */
    class RefreshFolderTask implements Runnable {
        String folder;
        boolean force;

        public RefreshFolderTask(String folder, boolean force) {
            this.folder = folder;
            this.force = force;
        }

        @Override
        public void run() {
            refreshFolder(folder, force);
        }
    }

    /**
     * Every folder id, token and recording lookup in this class goes through this provider.
     */
    public CloudStorageHelper(CloudRecordingStore storageProvider) {
        this.storageProvider = storageProvider;
    }

    /**
     * Sync starts by resolving the folder chain. There is nothing to undo on stop, so onSyncStop
     * is empty.
     */
    @Override
    public void onSyncStart() {
        syncRootFolder();
    }

    @Override
    public void onSyncStop() {
    }

    @Override
    public void syncRootFolder() {
        // A VideoStorageProvider starts at the video folder, and resolving that folder then goes
        // on to the sync folder. Any other provider resolves only the sync folder inside an
        // existing root.
        ensureRootFolder(storageProvider instanceof VideoStorageProvider);
    }

    /**
     * With isSyncFolder true, it resolves the folder named by getPageToken at the drive root; with
     * false, it resolves the folder named by getAccountEmail inside the root folder. An id already
     * stored is applied at once so work can begin. The parent is then listed anyway to confirm the
     * id or find a changed one.
     */
    private void ensureRootFolder(final boolean isSyncFolder) {
        String folderId = getFolderId(isSyncFolder);
        if (!TextUtils.isEmpty(folderId)) {
            onRootFolderSet(folderId, isSyncFolder);
        }
        // Handles the listing of the parent folder: it matches the wanted folder by name, or
        // creates the folder when no entry matches.
        McloudFileListener listener = new McloudFileListener() {
            @Override
            public int onMcloudFileEvent(Object owner, McloudOperation operation, McloudEvent event, McloudParam param, McloudFileNode[] mcloudFileNodes) {
                Logger2.logDebug("Cloud", "ensureRootFolder " + getFolderName(isSyncFolder) +  " event ->" + event);

                if (event == McloudEvent.success) {
                    boolean foundSyncFolder = false;

                    if (mcloudFileNodes != null) {
                        for (McloudFileNode node : mcloudFileNodes) {
                            // The match ignores case. When several entries match, updateRootFolder
                            // runs for each one in listing order.
                            if (node.type == McloudFileNode.Type.document && node.name.equalsIgnoreCase(getFolderName(isSyncFolder))) {
                                Logger2.logDebug("Cloud", "ensureRootFolder find folder: %s, id: %s", node.name, node.id);
                                updateRootFolder(node.id, isSyncFolder);

                                foundSyncFolder = true;
                            } else if (!isSyncFolder && node.type == McloudFileNode.Type.document && node.name.contains(getFolderName(isSyncFolder))) {
                                moveFilesFromFolder(node.id, true);
                            }
                        }
                    }
                    // If the listing succeeds without a match, createFolder is called under the
                    // same parent, and its listener stores the new id.
                    if (!foundSyncFolder) {
                        // create folder if not found
                        listFolderFor(isSyncFolder);
                    }
                } else if (event == McloudEvent.error) {
                    // A failed listing retries the whole folder resolution after 600000 ms, which
                    // is ten minutes.
                    scheduleSync();
                    reportError("ERR_MCLOUD", "LIST_FILE", "errorCode<" + operation.result().httpCode + ", " + operation.result().mcloudError + ", " + operation.result().mcloudDesc + ">");
                }

                return 0;
            }
        };
        // The video folder has a null parent, so an empty string is passed and listDir lists the
        // user root.
        String parentId = getParentId(isSyncFolder);
        listDir(TextUtils.isEmpty(parentId) ? "" : (parentId + ""),
                listener, true, true);
    }

    /**
     * Lists a folder and hands the result to updateFileStates. When force is true, listDir asks
     * for a larger page (200 or 900 entries instead of 100).
     */
    @Override
    public void refreshFolder(final String folderId, final boolean force) {
        McloudFileListener listener = new McloudFileListener() {
            @Override
            public int onMcloudFileEvent(Object owner, McloudOperation operation, McloudEvent event, McloudParam param, McloudFileNode[] mcloudFileNodes) {
                Logger2.logDebug("Cloud", "refreshFolder " + folderId + "  ---> " + event);

                if (event == McloudEvent.success) {
                    List<CloudFile> result = new ArrayList<>();
                    if (mcloudFileNodes != null) {
                        for (McloudFileNode node : mcloudFileNodes) {
                            result.add(new CloudFile(node));
                        }
                    }
                    Logger2.logDebug("Cloud", "refreshFolder " + folderId + "  size  ---> " + result.size());
                    // updateFileStates receives the full listing, and it is empty when the SDK
                    // returned no nodes. clearLocalState runs only after that update.
                    updateFileStates(result, force);
                    storageProvider.clearLocalState();
                } else if (event == McloudEvent.error) {
                    // On failure the same folder and force flag are retried after ten minutes
                    // through RefreshFolderTask.
                    scheduleRefresh(folderId, force);

                    reportError("ERR_MCLOUD", "LIST_FILE", "errorCode<" + operation.result().httpCode + ", " + operation.result().mcloudError + ", " + operation.result().mcloudDesc + ">");
                }
                return 0;
            }
        };
        listDir(folderId + "", listener, force, false);
    }

    /**
     * Creates the missing folder under the parent that getParentId gives for this kind of folder.
     */
    private void listFolderFor(boolean isVideo) {
        String parent = getParentId(isVideo);
        createFolder(parent, getFolderName(isVideo));
    }

    /**
     * These three getters pick the provider value for the video folder (true) or the sync folder
     * (false). They are the only mapping from that flag to stored values.
     */
    private String getFolderName(boolean isVideo) {
        return isVideo ? storageProvider.getPageToken() : storageProvider.getAccountEmail();
    }

    private String getFolderId(boolean isVideo) {
        return isVideo ? storageProvider.getRootFolderId() : storageProvider.getSyncToken();
    }

    /**
     * The video folder lives at the drive root, so its parent is null; the sync folder lives
     * inside the root folder.
     */
    private String getParentId(boolean isVideo) {
        return isVideo ? null : storageProvider.getRootFolderId();
    }

    /**
     * Moves the recordings found in one folder into the sync folder, one listing at a time. When
     * deleted is true, the folder is removed once a listing comes back empty.
     */
    private void moveFilesFromFolder(final String folder, final boolean deleted) {
        // Nothing happens until the sync folder id is known, because that id is the move target.
        if (TextUtils.isEmpty(folder) || TextUtils.isEmpty(getFolderId(false))) {
            return;
        }
        McloudFileListener listener = new McloudFileListener() {
            @Override
            public int onMcloudFileEvent(Object owner, McloudOperation operation, McloudEvent event, McloudParam param, McloudFileNode[] mcloudFileNodes) {
                Logger2.logDebug("Cloud", "listMoveFile event ->" + event);
                if (event == McloudEvent.success) {
                    List<CloudFile> result = new ArrayList<>();
                    if (mcloudFileNodes != null) {
                        for (McloudFileNode node : mcloudFileNodes) {
                            result.add(new CloudFile(node));
                        }
                    }
                    Logger2.logDebug("Cloud", "listMoveFile size  ---> " + result.size());
                    // Only entries whose names are known recordings are moved, and each successful
                    // move lists this folder again. For example, 150 recordings move as a batch of
                    // 100, then a batch of 50, and then an empty listing triggers deleteFolder.
                    moveFiles(result, folder, deleted);

                    // A listing that still has entries, for example files that are not recordings,
                    // ends the loop without deleting the folder.
                    if (result.size() == 0 && deleted) {
                        deleteFolder(folder);
                    }
                } else if (event == McloudEvent.error) {
                    reportError("ERR_MCLOUD", "LIST_FILE", "errorCode<" + operation.result().httpCode + ", " + operation.result().mcloudError + ", " + operation.result().mcloudDesc + ">");
                }
                return 0;
            }
        };

        // Neither subList nor isRootFolder is set, so each batch holds at most 100 entries.
        listDir(folder + "", listener, false, false);
    }

    /**
     * Deletes a folder by its id with a trailing slash. On success it only logs the deleted and
     * total counts; on failure it reports the error.
     */
    public void deleteFolder(final String folder) {
        Logger2.logDebug("Cloud", "delete folder ---> " + folder);

        if (!TextUtils.isEmpty(folder)) {
            McloudFileApi fileApi = McloudSdk.getInstance().mCloudFileApi();
            McloudOperation opt =
                    fileApi.delete(this,
                            new McloudFileListener() {
                                @Override
                                public int onMcloudFileEvent(Object ctx, McloudOperation oper, McloudEvent event, McloudParam param, McloudFileNode[] files) {
                                    switch (event) {
                                        case success:
                                            Logger2.logDebug("Cloud", "delete folder, success");
                                            if (param.paramInt != null && param.paramInt.length == 2) {
                                                Logger2.logDebug("Cloud", " delNum = " + param.paramInt[0] + ", totalNum = " + param.paramInt[1]);
                                            }
                                            break;
                                        case error:
                                            Logger2.logDebug("Cloud", "delete folder, error, errorCode<" + oper.result().httpCode + ", " + oper.result().mcloudError + ", " + oper.result().mcloudDesc + ">");
                                            reportError("ERR_MCLOUD", "DELETE", "errorCode<" + oper.result().httpCode + ", " + oper.result().mcloudError + ", " + oper.result().mcloudDesc + ">");
                                            break;
                                        default:
                                            break;
                                    }
                                    return 0;
                                }
                            },   // listener
                            new String[]{folder + "/"});    // file paths to be deleted
                opt.exec();
        }
    }

    /**
     * Filters a listing down to files whose names the provider knows as recordings, and moves them
     * all in one SDK call.
     */
    private void moveFiles(List<CloudFile> files, String folder, boolean deleted) {
        if (files == null || files.size() == 0) {
            return;
        }
        List<String> ids = new ArrayList<>();
        for (CloudFile file : files) {
            if (storageProvider.hasRecording(file.getName())) {
                ids.add(file.getId());
            }
        }
        if (!ids.isEmpty()) {
            moveFileIds(ids.toArray(new String[ids.size()]), folder, deleted);
        }
    }

    /**
     * After a successful move, the sync folder's cached token is set to 0 and the sync folder is
     * refreshed. The source folder is then listed again so moveFilesFromFolder can process the
     * next batch.
     */
    private void moveFileIds(String[] ids, final String folder, final boolean deleted) {
        McloudFileApi fileApi = McloudSdk.getInstance().mCloudFileApi();
        McloudFileListener listener = new McloudFileListener() {
            @Override
            public int onMcloudFileEvent(Object ctx, McloudOperation oper, McloudEvent event, McloudParam param, McloudFileNode[] files) {
                Logger2.logDebug("Cloud", "moveFile event ->" + event);
                if (event == McloudEvent.success) {
                    CacheDbUtil.updateSycnToken(0L, getFolderId(false));
                    refreshFolder(getFolderId(false), false);
                    moveFilesFromFolder(folder, deleted);
                } else if (event == McloudEvent.error) {
                    reportError("ERR_MCLOUD", "MOVE_FILE", "errorCode<" + oper.result().httpCode + ", " + oper.result().mcloudError + ", " + oper.result().mcloudDesc + ">");
                }
                return 0;
            }
        };
        // The move target is the sync folder id followed by a slash, the same path form used for
        // deletes and uploads.
        String folderId = getFolderId(false) + "/";
        fileApi.move(VieApplication.d(), listener, ids, folderId).exec();
    }

    /**
     * Applies a folder id only when it is new: when the found id or the stored id is empty, or
     * when the two differ. A repeated listing that returns the same id therefore does not restart
     * the chain.
     */
    private void updateRootFolder(String rootFolderId, boolean isVideo) {
        if (TextUtils.isEmpty(rootFolderId) || TextUtils.isEmpty(getFolderId(isVideo)) || !rootFolderId.equals(getFolderId(isVideo))) {
            onRootFolderSet(rootFolderId, isVideo);
        }
    }

    /**
     * Stores a resolved folder id and starts the work that depends on it.
     */
    private void onRootFolderSet(String rootFolderId, boolean isVideoFolder) {
        Logger2.logDebug("Cloud", "onRootFolderSet --->" + rootFolderId);

        // Once the video folder is known, resolving the sync folder inside it begins.
        if (isVideoFolder) {
            storageProvider.setFolderName(rootFolderId);
            ensureRootFolder(false);
        } else {
            storageProvider.setPageToken(rootFolderId);
        }
        mainHandler.removeCallbacksAndMessages(syncTask);

        // Once the sync folder is known, stalled uploads are resumed, the folder is fully
        // refreshed, and recordings stored directly in the video folder are moved into it. The
        // video folder is not deleted afterwards.
        if (!isVideoFolder) {
            tryContinuePendingUploads();
            refreshFolder(rootFolderId, true);
            moveFilesFromFolder(getFolderId(true), false);
        }
    }

    /**
     * Chooses the paging for a listing; results are always newest first and force-synced.
     * isRootFolder takes precedence: it passes start index -1 and size 0. Otherwise subList asks
     * for 200 entries on low-RAM devices or 900 on others, and the default is start index 1 with
     * 100 entries.
     */
    private void listDir(String parentId, McloudFileListener listener, boolean subList,
                         boolean isRootFolder) {
        McloudFileApi fileApi = McloudSdk.getInstance().mCloudFileApi();
        int firstSize = 100;

        int startIndex = 1;
        if (isRootFolder) {
            startIndex = -1;
            firstSize = 0;
        } else if (subList) {
           firstSize = VieApplication.isLowRamDevice() ? 200 : 900;
        }
        fileApi.listDir(VieApplication.d(), listener, parentId,
                startIndex, firstSize,
                McloudFileNode.Order.createdate_revers, McloudFileNode.SyncType.forceSync
        ).exec();
    }

    /**
     * Shared runnable so that all delayed sync retries post the same object.
     */
    Runnable syncTask = new Runnable() {
        @Override
        public void run() {
            syncRootFolder();
        }
    };

    /**
     * Each call posts another instance, so several failures in a row queue several retries ten
     * minutes apart.
     */
    private void scheduleSync() {
        mainHandler.postDelayed(syncTask, 600000L);
    }

    private void scheduleRefresh(String folder, boolean force) {
        RefreshFolderTask task = new RefreshFolderTask(folder, force);
        mainHandler.postDelayed(task, 600000L);
    }

    /**
     * Creates the folder at "parent/name", or under the SDK's configured user-root id when no
     * parent is given. On success, a returned node with exactly that name is stored as the video
     * folder if the name equals getPageToken, and as the sync folder otherwise.
     */
    @Override
    public void createFolder(String parentFolderId, final String name) {
        McloudFileApi fileApi = McloudSdk.getInstance().mCloudFileApi();
        McloudFileListener listener = new McloudFileListener() {
            @Override
            public int onMcloudFileEvent(Object ctx, McloudOperation oper, McloudEvent event, McloudParam param, McloudFileNode[] files) {
                Logger2.logDebug("Cloud", "mkDir, " + event);
                switch (event) {
                    case success:
                        for (McloudFileNode file : files) {
                            Logger2.logDebug("Cloud", "mkDir FileNode name:" + file.name);
                            if (file.name.equals(name)) {
                                updateRootFolder(file.id, name.equals(storageProvider.getPageToken()));
                            } else if (file.name.contains(name)) {
                                scheduleSync();
                            }
                        }
                        break;
                    case error:
                        Logger2.logDebug("Cloud", "mkDir, error, errorCode<" + oper.result().httpCode + ", " + oper.result().mcloudError + ", " + oper.result().mcloudDesc + ">");
                        reportError("ERR_MCLOUD", "CREATE_FOLDER", "errorCode<" + oper.result().httpCode + ", " +
                                oper.result().mcloudError + ", " + oper.result().mcloudDesc + ">");
                        // A failed mkdir also retries the whole folder resolution after ten
                        // minutes.
                        scheduleSync();
                        break;
                }
                return 0;
            }
        };
        String[] dirPaths = {(TextUtils.isEmpty(parentFolderId) ?
                (McsConfig.get("hiCloud_userroot_id") + "/" + name) :
                parentFolderId + "/" + name)};
        fileApi.mkdir(VieApplication.d(), listener, dirPaths).exec();
    }

    /**
     * Deletes by cloud id only, with no local path to fall back on.
     */
    @Override
    public void deleteFile(final String fileId) {
        deleteFile(fileId, null);
    }

    /**
     * The delete goes ahead if the id is in the file cache, or if a local path was given. The path
     * is the sync folder id followed by the cached file's id, or by localFilePath when the cache
     * has no entry. If neither is available, nothing is sent.
     */
    @Override
    public void deleteFile(final String fileId, final String localFilePath) {
        CloudFile file = getCloudFile(fileId);
        Logger2.logDebug("Cloud", "delete file ---> " + fileId + " / " + localFilePath + " / " + file);
        if (file != null ||
                !TextUtils.isEmpty(localFilePath)) {
            McloudFileApi fileApi = McloudSdk.getInstance().mCloudFileApi();
            McloudOperation opt =
                    fileApi.delete(this,
                            new McloudFileListener() {
                                @Override
                                public int onMcloudFileEvent(Object ctx, McloudOperation oper, McloudEvent event, McloudParam param, McloudFileNode[] files) {
                                    switch (event) {
                                        case success:
                                            Logger2.logDebug("Cloud", "deleteListener, success");
                                            if (param.paramInt != null && param.paramInt.length == 2) {

                                                Logger2.logDebug("Cloud", " delNum = " + param.paramInt[0] + ", totalNum = " + param.paramInt[1]);
                                            }
                                            // The recording is removed from the store under fileId
                                            // only after the server confirms the delete.
                                            storageProvider.removeRecording(fileId);
                                            break;
                                        case error:
                                            Logger2.logDebug("Cloud", "deleteListener, error, errorCode<" + oper.result().httpCode + ", " + oper.result().mcloudError + ", " + oper.result().mcloudDesc + ">");
                                            reportError("ERR_MCLOUD", "DELETE", "errorCode<" + oper.result().httpCode + ", " + oper.result().mcloudError + ", " + oper.result().mcloudDesc + ">");
                                            break;
                                        default:
                                            break;
                                    }
                                    return 0;
                                }
                            },   // listener
                            new String[]{storageProvider.getSyncToken() + "/" + (file != null ? file.getId() : localFilePath)});    // file paths to be deleted
                opt.exec();
        }
    }

    /**
     * Uploads one file into the sync folder. Upload progress uses 1 while running, 2 while waiting
     * or stopped, and 3 when done.
     */
    @Override
    public void uploadFile(String localPath, int source) {
        // When mobile-data uploads are off, source is 1 and Wi-Fi is absent, the file is marked 2
        // and no SDK call is made; tryContinuePendingUploads picks it up later.
        if (!AppPrefs.isUploadUseMobileData() && source == 1 &&
                !NetworkMonitor.isWifi()) {
            storageProvider.updateUploadProgress(localPath, 2, source);
        } else {
            McloudTransApi transApi = McloudSdk.getInstance().mCloudTransApi();
            McloudTransListener putFileListener = new McloudTransListener() {
                @Override
                public int onMcloudTransEvent(Object ctx, McloudOperation oper, McloudEvent event, McloudParam param, McloudTransNode[] files) {
                    Logger2.logDebug("Cloud", "uploadFile, event = " + event);
                    switch (event) {
                        case error:
                            Logger2.logDebug("Cloud", "errorCode<" + oper.result().httpCode + ", " + oper.result().mcloudError + ", " + oper.result().mcloudDesc + ">");
                            // File state 0 is written under the local path on error, while
                            // onUploadSuccess writes state 3 under the cloud file name.
                            setFileState(localPath, 0);
                            reportError("ERR_MCLOUD", "UPLOAD", "errorCode<" +
                                    oper.result().httpCode + ", " + oper.result().mcloudError + ", " +
                                    oper.result().mcloudDesc + ">");
                            break;
                        case success:
                            if (files != null && files.length > 0 && files[0].file != null) {
                                onUploadSuccess(localPath, new CloudFile(files[0].file), source);
                                // Returns early so the reset below cannot overwrite the finished
                                // state 3 with 2. A success without a returned file node falls
                                // through and is marked 2.
                                return 0;
                            }
                            break;
                        case progress:
                            if (param.paramLong != null) {
                                if (param.paramLong.length == 3) {
                                    // three values: MD5 calculation progress
                                    Logger2.logDebug("Cloud", "putFileListener, cacle md5 , progress[2]=" + param.paramLong[2]);
                                } else if (param.paramLong.length == 2) {
                                    Logger2.logDebug("Cloud", "putFileListener, progress[0]=" + param.paramLong[0] + ", progress[1] = " + param.paramLong[1]);
                                }
                            }
                            break;

                        default:
                            break;
                    }
                    // reset pendingUpload progress on one of these conditions
                    if (event == McloudEvent.success
                            || event == McloudEvent.canceled
                            || event == McloudEvent.error
                            || event == McloudEvent.paused) {
                        // Success reaches this line only when no file node came back.
                        storageProvider.updateUploadProgress(localPath, 2, source);
                    }

                    return 0;
                }
            };
            // Marked as running before exec, so a listener that reports an outcome afterwards
            // replaces the 1 with 2 or 3.
            storageProvider.updateUploadProgress(localPath, 1, source);
            McloudOperation opt = transApi.putFile(this, putFileListener, // listener
                    storageProvider.getSyncToken() + "/",    // catalog node
                    (storageProvider.getDownloadUrl() + "/" + localPath),  // local file path
                    McloudTransNode.Oper.RESUME);
                opt.exec();
            // Added after exec; it stays in the list until reset or cancelOperations removes it.
            operations.add(opt);
        }
    }

    /**
     * Records a finished upload: progress 3 under the local path, state 3 under the cloud name,
     * and the CloudFile cached under the local path. The recording found by localPath is linked,
     * passing true only for upload type 1.
     */
    private void onUploadSuccess(String localPath, CloudFile file, int uploadType) {
        storageProvider.updateUploadProgress(localPath, 3, uploadType);
        setFileState(file.getName(), 3);
        Logger2.logDebug("Cloud", localPath + " upload success !!!");
        fileStates.put(localPath, file);
        Recording recording = storageProvider.findRecording(localPath);
        if (recording != null) {
            storageProvider.linkRecording(file, recording, uploadType == 1);
        }
    }

    /**
     * Downloads a cached cloud file into the download directory under its cloud name, resumable.
     * State 4 is set once the request is issued; error or cancel sets 1, and success sets 3 and
     * passes the file name to setSyncToken.
     */
    @Override
    public void downloadFile(final String fileId) {
        // getCloudFile reads the file cache filled by updateFileStates, so the id must have
        // appeared in an earlier folder listing.
        final CloudFile file = getCloudFile(fileId);
        McloudTransApi transApi = McloudSdk.getInstance().mCloudTransApi();
        transApi.getFile(
                this,
                new McloudTransListener() {
                    @Override
                    public int onMcloudTransEvent(Object ctx, McloudOperation oper, McloudEvent event, McloudParam param, McloudTransNode[] files) {
                        Logger2.logDebug("Cloud", "getFileListener, " + event);
                        switch (event) {
                            case error:
                                Logger2.logDebug("Cloud", "errorCode<" + oper.result().httpCode + ", " + oper.result().mcloudError + ", " + oper.result().mcloudDesc + ">");
                                reportError("ERR_MCLOUD", "DOWNLOAD", "errorCode<" + oper.result().httpCode + ", " + oper.result().mcloudError + ", " + oper.result().mcloudDesc + ">");

                                setFileState(file.getName(), 1);
                                break;
                            case canceled:
                                setFileState(file.getName(), 1);
                                break;
                            case success:
                                setFileState(file.getName(), 3);
                                storageProvider.setSyncToken(file.getName());
                                break;
                            default:
                                break;
                        }
                        return 0;
                    }
                },      // listener
                storageProvider.getSyncToken() + "/" + file.getId(),          // cloud file absolute path
                storageProvider.getDownloadUrl() + "/" + file.getName(),           // local file absolute path
                McloudTransNode.Oper.RESUME
        ).exec();

        setFileState(file.getName(), 4);
    }

    @Override
    public void login(final Context context) {
        // Clears the SDK's stored "HiCloudSdkFolderPreset" rows before logging in; logout clears
        // the same rows.
        UserDBUtils.delete(context, "HiCloudSdkFolderPreset", null, null);

        // Runs the OAuth flow with the app id and key from resources. Success starts folder sync,
        // posts a sticky CloudLoginEvent(1), turns on auto upload and records the token time;
        // failure posts CloudLoginEvent(2).
        McloudSdk.getInstance().mCloudOAuthApi().oAuthLogin(context, new McloudOAuthListener() {
            @Override
            public int onMcloudOAuthEvent(Object ctx, McloudOperation oper, McloudEvent event, McloudParam param) {
                Logger2.logDebug("Cloud", " oAuthLogin, event " + event);
                if (event == McloudEvent.success) {
                    Logger2.logDebug("Cloud", "login success");
                    onSyncStart();
                    EventBusHelper.postSticky(new CloudLoginEvent(1));
                    AppPrefs.setAutoUploadActive(true);
                    AppPrefs.setLastRefreshCloudTokenTime(System.currentTimeMillis());
                } else if (event == McloudEvent.error) {
                    EventBusHelper.postSticky(new CloudLoginEvent(2));
                    reportError("ERR_MCLOUD", "LOGIN", "errorCode<" + oper.result().httpCode + ", " + oper.result().mcloudError + ", " + oper.result().mcloudDesc + ">");
                }
                return 0;
            }
        },
                context, context.getString(R.string.mcloud_app_id),
                context.getString(R.string.mcloud_app_key),
                "trackviewmcloud://localhost.login",
                null
        ).exec();
    }

    /**
     * The order matters: reset cancels uploads and stops sync before the SDK's OAuth state is
     * cleared, and startSync runs only after that.
     */
    @Override
    public void logout(final Context context) {
        reset();
        UserDBUtils.delete(context, "HiCloudSdkFolderPreset", null, null);
        McloudSdk.getInstance().mCloudOAuthApi().oAuthClean();
        storageProvider.startSync();
    }

    /**
     * Refreshes the OAuth token and posts a sticky CloudTokenRefreshEvent with 1 on success or 2
     * on failure. If the caller says the token had expired, success also restarts folder sync.
     */
    @Override
    public void refreshToken(final Context context, final boolean expired) {
        McloudSdk.getInstance().mCloudOAuthApi().oAuthRefresh(context, new McloudOAuthListener() {
            @Override
            public int onMcloudOAuthEvent(Object ctx, McloudOperation oper, McloudEvent event, McloudParam param) {
                Logger2.logDebug("Cloud", "refreshToken event = " + event + " expired = " + expired);
                if (event == McloudEvent.error) {
                    Logger2.logDebug("Cloud", "McloudEvent.error, mcloudError = " + oper.result().mcloudError + " , " +
                            "mcloudDesc = " + oper.result().mcloudDesc);
                    reportError("ERR_MCLOUD", "REFRESH_TOKEN", "errorCode<" + oper.result().httpCode + ", " + oper.result().mcloudError + ", " + oper.result().mcloudDesc + ">");
                    EventBusHelper.postSticky(new CloudTokenRefreshEvent(2));
                } else if (event == McloudEvent.success) {
                    EventBusHelper.postSticky(new CloudTokenRefreshEvent(1));
                    AppPrefs.setLastRefreshCloudTokenTime(System.currentTimeMillis());
                    if (expired) {
                        onSyncStart();
                    }
                }
                return 0;
            }
        }, true).exec();
    }

    /**
     * Re-submits uploads stored with status 2, plus those with status 1 when no upload operation
     * is tracked. Status 1 rows are then taken to be left over from an interrupted run rather than
     * currently running. This needs a connection and a known sync folder id.
     */
    @Override
    public void tryContinuePendingUploads() {
        if (NetworkMonitor.isConnected() &&
                !TextUtils.isEmpty(storageProvider.getSyncToken())) {
            List<Recording> pendingUploads = DaoHelper.get().getRecordingsByTypeAndStatus(
                    storageProvider.getSyncVersion(), 2
            );
            if (operations.isEmpty()) {
                pendingUploads.addAll(DaoHelper.get().getRecordingsByTypeAndStatus(
                        storageProvider.getSyncVersion(), 1)
                );
            }
            if (pendingUploads != null && !pendingUploads.isEmpty()) {
                Logger2.logDebug("Cloud", "tryContinuePendingUploads size: " + pendingUploads.size());
                for (Recording recording : pendingUploads) {
                    String filename = recording.getFilename();
                    // Only the last path segment is passed, because uploadFile prefixes the
                    // download directory itself. For example "dir/sub/a.mp4" becomes "a.mp4", and
                    // a name with no slash is kept whole, since lastIndexOf returns -1.
                    uploadFile(filename.substring(filename.lastIndexOf("/") + 1), recording.getUploadtype());
                }
                // Runs only when at least one database recording was re-submitted.
                resumePendingUploads();
            }
        }
    }

    /**
     * Uploads the file names saved as a JSON string array under a preference key suffixed with the
     * current file id, each with source 1.
     */
    public void resumePendingUploads() {
        String jsonFiles = AppPrefs.getAppPrefs().getString("PREF_PENDING_UPLOAD" + storageProvider.getCurrentFileId(), null);
        if (!TextUtils.isEmpty(jsonFiles)) {
            // The stored list is blanked before uploading, so each saved list is consumed once
            // even if uploads fail.
            AppPrefs.savePrefString("PREF_PENDING_UPLOAD" + storageProvider.getCurrentFileId(), "");
            Type listType = new TypeToken<ArrayList<String>>() {
            }.getType();
            List<String> files = new Gson().fromJson(jsonFiles, listType);
            if (files != null && files.size() != 0) {
                for (String fileName : files) {
                    uploadFile(fileName, 1);
                }
            }
        }
    }

    /**
     * Cancels every tracked upload. Null or already-canceled entries are dropped; the others are
     * asked to cancel but stay in the list until reset clears it.
     */
    @Override
    public void cancelOperations() {
        // Iterating a synchronized list needs its own lock held; without it, a concurrent add
        // could break the iterator.
        synchronized (operations) {
            if (operations != null && operations.size() > 0) {
                Iterator<McloudOperation> iter = operations.iterator();
                while (iter.hasNext()) {
                    McloudOperation opt = iter.next();
                    if (opt == null || opt.status() == McloudStatus.canceled) {
                        iter.remove();
                    } else {
                        opt.cancel();
                    }
                }
            }
        }
    }

    /**
     * cancelOperations runs first so in-flight uploads are asked to cancel before the list that
     * holds them is emptied.
     */
    @Override
    public void reset() {
        cancelOperations();
        operations.clear();
        storageProvider.stopSync();
    }

    /**
     * Initialises the SDK singleton. Each SDK event, while CloudStorage2's storage type is 2,
     * triggers a login refresh through CloudStorage2. The endpoint settings are written after init
     * is called.
     */
    public static void initSdk(final Context context) {
        McloudSdk.getInstance().init(context, new McloudSdkListener() {
            @Override
            public int onMcloudSdkEvent(McloudEvent event, McloudSdkType type, McloudParam param) {
                if (event != null) {
                    Logger2.logDebug("Cloud", "initMCloud event -->" + event.name());
                }
                if (CloudStorage2.getStorageType() == 2) {
                    CloudStorage2.refreshLogin(context, true);
                }
                return 0;
            }
        });


        McloudSdk.getInstance().set("addr_oauth_portal","https://caiyun.feixin.10086.cn/authorize.jsp");
        McloudSdk.getInstance().set("", "http://ose.caiyun.feixin.10086.cn");
        McloudSdk.getInstance().set("addr_rif_https", "https://ose.caiyun.feixin.10086.cn");
    }

    /**
     * The action also prefixes the message with no separator, so action "UPLOAD" with
     * "errorCode<…>" is sent as "UPLOADerrorCode<…>".
     */
    private void reportError(String category, String action, String msg) {
        Analytics.trackErrorWithParams(category, action, action + "" + (msg));
    }

    /**
     * Shows the cloud logout dialog and returns true only on the China build when CloudStorage2
     * reports storage type 1; otherwise it returns false and shows nothing.
     */
    public static boolean tryLogoutPrompt(final Activity activity) {
        if (DeviceConfig.isChinaBuild() && CloudStorage2.getStorageType() == 1) {
            showLogoutDialog(activity);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns the SDK's OAuth state code unchanged.
     */
    public static int getStorageType() {
        return McloudSdk.getInstance().mCloudOAuthApi().oAuthState();
    }

    /**
     * Success shows a short toast; failure shows a dialog with one OK button that only dismisses
     * it.
     */
    public static void applyLoginResult(Activity activity, boolean success) {
        if (success) {
            VApplication.showShortToast(R.string.china_cloud_login_success);
        } else {
            final MessageDialog dialog = DialogFactory.createDialog(activity, true);
            dialog.setTitle(R.string.china_cloud_login_dialog_title);
            dialog.setMessage(R.string.china_cloud_login_fail);
            dialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface d, int which) {
                    dialog.dismiss();
                }
            });
            dialog.showSafely(activity);
        }
    }

    /**
     * OK always dismisses the dialog and logs the app out; ticking the checkbox also logs out of
     * the cloud first. Cancel only dismisses.
     */
    private static void showLogoutDialog(final Activity activity) {
        final MessageDialog dialog = DialogFactory.createDialog(activity, false);
        dialog.setTitle(R.string.china_logout_mcloud_dialog_title);
        View contentView = View.inflate(activity, R.layout.view_mcloud_logout, null);
        final CheckBox checkBox = (CheckBox)contentView.findViewById(R.id.checkbox);
        dialog.setContent(contentView);

        dialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                if (checkBox.isChecked()) {
                    CloudStorage2.logoutCloud(activity);
                }
                dialog.dismiss();
                Navigator.logout(activity);
            }
        });

        dialog.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                dialog.dismiss();
            }
        });

        dialog.showSafely(activity);
    }
}
