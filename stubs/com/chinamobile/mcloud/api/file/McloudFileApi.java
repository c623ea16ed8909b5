// Stand-in for the China Mobile mcloud SDK file API (com.chinamobile.mcloud.api.file.McloudFileApi);
// the SDK is not served by any registry. Works on the drive kept on this device (CatalogStore).
package com.chinamobile.mcloud.api.file;

import com.chinamobile.mcloud.api.McloudSdk;
import com.chinamobile.mcloud.api.base.McloudError;
import com.chinamobile.mcloud.api.base.McloudEvent;
import com.chinamobile.mcloud.api.base.McloudOperation;
import com.chinamobile.mcloud.api.base.McloudParam;
import com.huawei.mcs.cloud.file.base.CacheDbUtil;
import com.huawei.mcs.cloud.file.base.CatalogStore;

import java.util.ArrayList;
import java.util.List;

/**
 * Catalog operations. Paths are "catalogId/idOrName" (a trailing "/" is allowed); "" is the root.
 */
public class McloudFileApi {

    private abstract static class FileOperation extends McloudOperation {
        private final McloudFileListener listener;
        McloudFileNode[] nodes;

        FileOperation(Object invoker, McloudFileListener listener) {
            super(invoker);
            this.listener = listener;
        }

        @Override
        protected void doWork() throws Exception {
            McloudError notReady = McloudSdk.getInstance().checkReady();
            if (notReady != null) {
                fail(notReady, "cloud drive not available: " + notReady);
                return;
            }
            work(CatalogStore.get());
        }

        abstract void work(CatalogStore store) throws Exception;

        @Override
        protected void deliver(McloudEvent event, McloudParam param) {
            if (listener != null) {
                listener.onMcloudFileEvent(invoker, this, event, param, event == McloudEvent.success ? nodes : null);
            }
        }

        static McloudFileNode[] toNodes(List<CatalogStore.Entry> entries) {
            McloudFileNode[] result = new McloudFileNode[entries.size()];
            for (int i = 0; i < result.length; i++) {
                result[i] = McloudFileNode.from(entries.get(i));
            }
            return result;
        }
    }

    /**
     * Lists a catalog: count entries from the 1-based start (start below 1 and count 0 list all).
     */
    public McloudOperation listDir(Object invoker, McloudFileListener listener, final String catalogId,
            final int start, final int count, McloudFileNode.Order order, final McloudFileNode.SyncType syncType) {
        return new FileOperation(invoker, listener) {
            @Override
            void work(CatalogStore store) {
                CatalogStore.Entry catalog = store.resolve(catalogId);
                if (catalog == null || !catalog.folder) {
                    fail(McloudError.FileNotFound, "no catalog " + catalogId);
                    return;
                }
                nodes = toNodes(store.list(catalog.id, start, count));
                if (syncType == McloudFileNode.SyncType.forceSync) {
                    CacheDbUtil.updateSycnToken(store.changeTime(catalog.id), catalog.id);
                }
                succeed(new McloudParam());
            }
        };
    }

    /**
     * Creates catalogs "parentId/name"; an existing one is returned as it is.
     */
    public McloudOperation mkdir(Object invoker, McloudFileListener listener, final String[] dirPaths) {
        return new FileOperation(invoker, listener) {
            @Override
            void work(CatalogStore store) throws Exception {
                if (dirPaths == null || dirPaths.length == 0) {
                    fail(McloudError.IllegalInputParam, "no path");
                    return;
                }
                List<CatalogStore.Entry> made = new ArrayList<CatalogStore.Entry>();
                for (String path : dirPaths) {
                    made.add(store.mkdir(path));
                }
                nodes = toNodes(made);
                succeed(new McloudParam());
            }
        };
    }

    /**
     * Deletes files and catalogs (with their content). Succeeds when at least one path existed;
     * paramInt is {deleted paths, asked paths}.
     */
    public McloudOperation delete(Object invoker, McloudFileListener listener, final String[] paths) {
        return new FileOperation(invoker, listener) {
            @Override
            void work(CatalogStore store) {
                int asked = paths == null ? 0 : paths.length;
                int deleted = 0;
                for (int i = 0; i < asked; i++) {
                    CatalogStore.Entry entry = store.resolve(paths[i]);
                    if (entry != null && !CatalogStore.ROOT_ID.equals(entry.id)) {
                        store.delete(entry);
                        deleted++;
                    }
                }
                if (deleted == 0) {
                    fail(McloudError.FileNotFound, "nothing to delete");
                    return;
                }
                McloudParam param = new McloudParam();
                param.paramInt = new int[]{deleted, asked};
                succeed(param);
            }
        };
    }

    /**
     * Moves entries, given by id, into the catalog named by destCatalog.
     */
    public McloudOperation move(Object invoker, McloudFileListener listener, final String[] ids,
            final String destCatalog) {
        return new FileOperation(invoker, listener) {
            @Override
            void work(CatalogStore store) {
                CatalogStore.Entry dest = store.resolve(destCatalog);
                if (dest == null || !dest.folder) {
                    fail(McloudError.FileNotFound, "no catalog " + destCatalog);
                    return;
                }
                List<CatalogStore.Entry> moved = new ArrayList<CatalogStore.Entry>();
                for (String id : ids) {
                    CatalogStore.Entry entry = store.resolve(id);
                    if (entry != null && store.move(entry, dest)) {
                        moved.add(entry);
                    }
                }
                if (moved.isEmpty()) {
                    fail(McloudError.FileNotFound, "nothing to move");
                    return;
                }
                nodes = toNodes(moved);
                succeed(new McloudParam());
            }
        };
    }
}
