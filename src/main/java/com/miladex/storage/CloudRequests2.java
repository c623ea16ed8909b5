package com.miladex.storage;

import cn.trackview.findphone.R;

import com.android.volley.VolleyError;
import com.miladex.auth.RequestHelper;
import com.miladex.auth.TokenManager;
import com.miladex.base.VApplication;
import com.miladex.util.Logger2;

public class CloudRequests2 {

    public static void handleStatus(int status) {
        if (status == 401) {
            TokenManager.getInstance().enqueue(null);
        }
    }

    public static class CloudRequest extends RequestHelper.ErrorLogListener {
        protected ErrorInfo errorInfo;

        public CloudRequest(String api, ErrorInfo errorInfo) {
            super(api);
            this.errorInfo = errorInfo;
        }

        @Override
        public void onErrorResponse(VolleyError ex) {
            super.onErrorResponse(ex);
            CloudRequests2.handleStatus(statusCode);
            if (errorInfo != null && errorInfo.isError() && errorInfo.hasMessage()) {
                VApplication.showShortToast(errorInfo.getMessage());
            }
        }
    }

    public static class ListFileRequest extends CloudRequest {
        public ListFileRequest() {
            this(null);
        }

        public ListFileRequest(ErrorInfo errorInfo) {
            super("listfile", errorInfo);
        }
    }

    public static class CreateFolderRequest extends CloudRequest {
        public CreateFolderRequest() {
            this(null);
        }

        public CreateFolderRequest(ErrorInfo errorInfo) {
            super("createfolder", errorInfo);
        }
    }

    public static class UploadRequest extends CloudRequest {
        protected String filePath;

        public UploadRequest(String filePath) {
            this(filePath, null);
        }

        public UploadRequest(String filePath, ErrorInfo errorInfo) {
            super("upload", errorInfo);
            this.filePath = filePath;
        }
    }

    public static class DownloadRequest extends CloudRequest {
        public DownloadRequest() {
            super("download", new ErrorInfo(0, VApplication.getStringRes(R.string.download_error)));
        }
    }

    public static class DeleteFileRequest extends CloudRequest {
        private String fileName;

        public DeleteFileRequest(String fileName) {
            super("deletefile", new ErrorInfo(0, null));
            this.fileName = fileName;
        }

        @Override
        public void onErrorResponse(VolleyError ex) {
            super.onErrorResponse(ex);
            Logger2.logDebug("Cloud", "Remote file %s delete fail ", fileName);
        }
    }

    public static class SimpleUploadRequest extends CloudRequest {
        protected String filePath;

        public SimpleUploadRequest(String filePath) {
            super("upload", new ErrorInfo(0, null));
            this.filePath = filePath;
        }
    }

}
