// Stand-in for the China Mobile mcloud SDK transfer API (com.chinamobile.mcloud.api.trans.McloudTransApi);
// the SDK is not served by any registry. Copies between local files and the drive kept on this device
// (CatalogStore).
package com.chinamobile.mcloud.api.trans;

import com.chinamobile.mcloud.api.McloudSdk;
import com.chinamobile.mcloud.api.base.McloudError;
import com.chinamobile.mcloud.api.base.McloudEvent;
import com.chinamobile.mcloud.api.base.McloudOperation;
import com.chinamobile.mcloud.api.base.McloudParam;
import com.chinamobile.mcloud.api.file.McloudFileNode;
import com.huawei.mcs.cloud.file.base.CatalogStore;

import java.io.File;

public class McloudTransApi {

    private abstract static class TransOperation extends McloudOperation implements CatalogStore.Progress {
        private final McloudTransListener listener;
        private McloudTransNode[] nodes;
        private int lastPercent = -1;

        TransOperation(Object invoker, McloudTransListener listener) {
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

        /**
         * Reports progress at each whole percent; stops the copy once cancelled.
         */
        @Override
        public boolean onProgress(long done, long total) {
            if (isCanceled()) {
                return false;
            }
            int percent = total <= 0 ? 100 : (int) (done * 100 / total);
            if (percent != lastPercent) {
                lastPercent = percent;
                McloudParam param = new McloudParam();
                param.paramLong = new long[]{done, total};
                progress(param);
            }
            return true;
        }

        void done(CatalogStore.Entry entry) {
            McloudTransNode node = new McloudTransNode();
            node.file = McloudFileNode.from(entry);
            nodes = new McloudTransNode[]{node};
            succeed(new McloudParam());
        }

        @Override
        protected void deliver(McloudEvent event, McloudParam param) {
            if (listener != null) {
                listener.onMcloudTransEvent(invoker, this, event, param, event == McloudEvent.success ? nodes : null);
            }
        }
    }

    /**
     * Uploads a local file into the catalog (a trailing "/" is allowed), replacing a drive file of
     * the same name.
     */
    public McloudOperation putFile(Object invoker, McloudTransListener listener, final String catalog,
            final String localPath, final McloudTransNode.Oper oper) {
        return new TransOperation(invoker, listener) {
            @Override
            void work(CatalogStore store) throws Exception {
                File local = new File(localPath);
                CatalogStore.Entry dir = store.resolve(catalog);
                if (dir == null || !dir.folder) {
                    fail(McloudError.FileNotFound, "no catalog " + catalog);
                } else if (!local.isFile()) {
                    fail(McloudError.FileNotFound, "no local file " + localPath);
                } else {
                    CatalogStore.Entry entry = store.putFile(dir, local, oper == McloudTransNode.Oper.RESUME, this);
                    if (entry != null) {
                        done(entry);
                    }
                }
            }
        };
    }

    /**
     * Downloads the drive file named by remotePath ("catalogId/idOrName") to localPath.
     */
    public McloudOperation getFile(Object invoker, McloudTransListener listener, final String remotePath,
            final String localPath, final McloudTransNode.Oper oper) {
        return new TransOperation(invoker, listener) {
            @Override
            void work(CatalogStore store) throws Exception {
                CatalogStore.Entry entry = store.resolve(remotePath);
                if (entry == null || entry.folder) {
                    fail(McloudError.FileNotFound, "no file " + remotePath);
                } else if (store.getFile(entry, new File(localPath), oper == McloudTransNode.Oper.RESUME, this)) {
                    done(entry);
                }
            }
        };
    }
}
