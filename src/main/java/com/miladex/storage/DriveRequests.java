/*
 * Builds Volley requests against the Google Drive v3 REST API to delete, list, create, rename,
 * upload and download files. Each request is an anonymous subclass whose getHeaders starts from
 * getAuthHeaders, so the OAuth token is read when Volley sends the request, not when it is built.
 * Content goes up in one of two ways: a resumable session from createUploadSession filled by
 * repeated uploadChunk calls, or one uploadFile PATCH. Chunked uploads and downloads share a
 * 2097152-byte chunk size, and the caller advances offset between calls. Every method only returns
 * its request; queueing it is left to the caller.
 */
package com.miladex.storage;

import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.miladex.base.AppPrefs;
import com.miladex.auth.ByteArrayRequest;
import com.miladex.auth.LocationRequest2;
import com.miladex.storage.model.CloudFile;
import com.miladex.storage.model.CloudFileList;
import com.miladex.storage.cloud3.GsonRequest;
import com.miladex.storage.cloud3.PriorityGsonRequest;
import com.miladex.util.CrashReporter;

import java.io.File;
import java.io.FileInputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DriveRequests {
    /**
     * Sent as X-Upload-Content-Type when opening a session, and as Content-Type on chunk and
     * whole-file uploads.
     */
    private String mimeType;

    public DriveRequests(String mimeType) {
        this.mimeType = mimeType;
    }

    /**
     * Deletes a Drive file by id and parses the response as String. Failures go to a
     * DeleteFileRequest handler built with remoteFolder.
     */
    public PriorityGsonRequest deleteFile(final String remoteFolder, final String fileId, Response.Listener resp) {
        String url = "https://www.googleapis.com/drive/v3/files/" + fileId;
        PriorityGsonRequest request = new PriorityGsonRequest(Request.Method.DELETE, url, String.class, resp, new CloudRequests2.DeleteFileRequest(remoteFolder)) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return getAuthHeaders();
            }
        };
        return request;
    }

    /**
     * The URL is used as given, so paging or query parameters must already be in it.
     */
    public PriorityGsonRequest listFiles(String url, Response.Listener resp, CloudRequests2.CloudRequest error) {
        PriorityGsonRequest request = new PriorityGsonRequest(Request.Method.GET, url, CloudFileList.class, resp, error) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return getAuthHeaders();
            }
        };
        return request;
    }

    public GsonRequest createFolder(String folderId, String name, Response.Listener resp, CloudRequests2.CloudRequest error) {
        JSONObject data = new JSONObject();
        try {
            // The name plus the Drive folder MIME type is what makes Drive create a folder rather
            // than a plain file.
            data.put("name", name);
            data.put("mimeType", "application/vnd.google-apps.folder");
            // With an empty or null folderId the parents field is omitted, and Drive places the
            // folder in the user's root.
            if (!TextUtils.isEmpty(folderId)) {
                data.put("parents", new JSONArray(Collections.singletonList(folderId)));
            }
        } catch (JSONException e) {
            CrashReporter.logError(e);
        }

        GsonRequest request = new GsonRequest(Request.Method.POST, "https://www.googleapis.com/drive/v3/files", data.toString(), CloudFile.class, resp, error) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return getAuthHeaders();
            }
        };
        return request;
    }

    /**
     * The JSON body carries only metadata, the name and an optional parent. The content itself
     * follows as uploadChunk PUTs to the session URL that Drive returns.
     */
    public LocationRequest2 createUploadSession(final String parentId, final String fileName, Response.Listener resp, CloudRequests2.CloudRequest error) {
        LocationRequest2 request = new LocationRequest2(Request.Method.POST, "https://www.googleapis.com/upload/drive/v3/files?uploadType=resumable", resp, error) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>(getAuthHeaders());
                // The session body is JSON, so Drive learns the content type of the coming upload
                // from this header.
                headers.put("X-Upload-Content-Type", DriveRequests.this.mimeType);
                headers.put("Content-Type", "application/json; charset=UTF-8");
                return headers;
            }

            @Override
            public byte[] getBody() throws AuthFailureError {
                // If building or encoding the metadata fails, the failure is logged and a null
                // body is sent.
                byte[] body = null;
                JSONObject data = new JSONObject();
                try {
                    data.put("name", fileName);
                    if (!TextUtils.isEmpty(parentId)) {
                        data.put("parents", new JSONArray(Collections.singletonList(parentId)));
                    }
                    body = data.toString().getBytes("UTF-8");
                    return body;
                } catch (Exception e) {
                    CrashReporter.logError(e);
                }
                return body;
            }
        };

        return request;
    }

    // Uploads one chunk of at most 2097152 bytes, starting at offset, to a resumable upload session
    public PriorityGsonRequest uploadChunk(String uploadUrl, String localFilename, final int offset, Response.Listener resp, CloudRequests2.CloudRequest error) {
        // An empty session URL yields null instead of a request, so callers must check before
        // queueing.
        if (org.apache.commons.lang3.StringUtils.isEmpty(uploadUrl)) {
            return null;
        }

        final File file = new File(localFilename);
        // The file size is read once, at build time, and serves as both the Content-Range total
        // and the bound of the last chunk.
        final int size = (int) file.length();
        PriorityGsonRequest request = new PriorityGsonRequest(Request.Method.PUT, uploadUrl, CloudFile.class, resp, error) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>(getAuthHeaders());
                headers.put("Content-Type", DriveRequests.this.mimeType);
                // A file under 2097152 bytes sent from offset 0 goes in a single PUT with no
                // Content-Range. Every other chunk names its range.
                if (offset != 0 || size >= 2097152) {
                    // limit is exclusive and clipped to the file end. For a 5000000-byte file at
                    // offset 2097152 it is 4194304, giving bytes 2097152-4194303/5000000 and
                    // length 2097152. At offset 4194304 it is 5000000, giving bytes
                    // 4194304-4999999/5000000 and length 805696.
                    long limit = Math.min(offset + 2097152, size);
                    headers.put("Content-Range", String.format(Locale.US, "bytes %d-%d/%d", offset, limit - 1, size));
                    headers.put("Content-Length", Long.toString(limit - offset));
                }
                return headers;
            }

            @Override
            public byte[] getBody() throws AuthFailureError {
                // The file is reopened and positioned at offset on each body read, so nothing
                // stays open between chunks.
                byte[] src = new byte[2097152];
                try {
                    FileInputStream is = new FileInputStream(file);
                    is.getChannel().position(offset);
                    int chunkLen = is.read(src, 0, 2097152);
                    is.close();
                    // A short read marks the last chunk, so the buffer is trimmed to the bytes
                    // read to match the Content-Length sent.
                    if (chunkLen < 2097152) {
                        byte[] copy = Arrays.copyOfRange(src, 0, chunkLen);
                        return copy;
                    }
                } catch (Exception ex) {
                    src = null;
                    CrashReporter.logError(ex);
                }
                return src;
            }
        };
        return request;
    }

    /**
     * Replaces the content of an existing file id with the whole local file in one media PATCH,
     * without metadata or chunking. Its error callback is a plain Volley ErrorListener.
     */
    public PriorityGsonRequest uploadFile(String fileId, String localFilename, Response.Listener resp, Response.ErrorListener error) {
        final File file = new File(localFilename);
        final int size = (int) file.length();
        String url = "https://www.googleapis.com/upload/drive/v3/files/" + fileId + "?uploadType=media";
        PriorityGsonRequest request = new PriorityGsonRequest(Request.Method.PATCH, url, CloudFile.class, resp, error) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>(getAuthHeaders());
                headers.put("Content-Type", DriveRequests.this.mimeType);
                return headers;
            }

            @Override
            public byte[] getBody() throws AuthFailureError {
                byte[] src = null;
                try {
                    // The whole file is read into one array sized from the length taken when the
                    // request was built. Any failure is logged and sends a null body.
                    src = new byte[size];
                    FileInputStream is = new FileInputStream(file);
                    is.getChannel().position(0);
                    is.read(src, 0, size);
                    is.close();
                } catch (Exception ex) {
                    CrashReporter.logError(ex);
                    src = null;
                }
                return src;
            }
        };

        return request;
    }

    public ByteArrayRequest downloadChunk(final CloudFile file, final int offset, Response.Listener resp, CloudRequests2.CloudRequest error) {
        String url = "https://www.googleapis.com/drive/v3/files/" + file.getId() + "?alt=media";
        ByteArrayRequest request = new ByteArrayRequest(Request.Method.GET, url, resp, error, null) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers;
                // Files under 2097152 bytes are fetched whole with no Range header, so offset has
                // no effect for them.
                if (file.getSize() < 2097152L) {
                    headers = getAuthHeaders();
                } else {
                    headers = new HashMap<>(getAuthHeaders());
                    // Range ends are inclusive. A 3000000-byte file at offset 2097152 gives limit
                    // 3000000 and bytes=2097152-2999999.
                    long limit = Math.min(offset + 2097152, file.getSize());
                    headers.put("Range", String.format(Locale.US, "bytes=%d-%d", offset, limit - 1));
                }
                return headers;
            }
        };
        return request;
    }

    /**
     * Only the name is sent in this metadata PATCH. The result is parsed as CloudFile.
     */
    public GsonRequest renameFile(String fileId, String name, Response.Listener resp, Response.ErrorListener error) {
        JSONObject json = new JSONObject();
        try {
            json.put("name", name);
        } catch (JSONException e) {
            CrashReporter.logError(e);
        }

        GsonRequest request = new GsonRequest(Request.Method.PATCH, "https://www.googleapis.com/drive/v3/files/" + fileId, json.toString(), CloudFile.class, resp, error) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return getAuthHeaders();
            }
        };
        return request;
    }

    /**
     * Builds a fresh map on each call, so callers may copy and extend it. The token is read from
     * preferences each time.
     */
    public Map<String, String> getAuthHeaders() {
        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", "Bearer " + AppPrefs.getOauthToken());
        return headers;
    }
}
