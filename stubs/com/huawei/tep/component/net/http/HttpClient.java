// Stand-in for the Huawei TEP SDK HTTP client (com.huawei.tep.component.net.http.HttpClient),
// which is not served by any registry. Sends real HTTP requests with HttpURLConnection on worker
// threads.
package com.huawei.tep.component.net.http;

import com.huawei.tep.utils.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Queues requests and reports each one to its callback. The name only labels the log lines.
 */
public class HttpClient {
    private static final String TAG = "HttpClient";
    private static final int TIMEOUT_MS = 30000;
    private static final ExecutorService executor = Executors.newCachedThreadPool();
    private static final AtomicInteger nextId = new AtomicInteger(1);

    private final String name;
    private final Map<Integer, Future<?>> running = new ConcurrentHashMap<Integer, Future<?>>();

    public HttpClient(String name) {
        this.name = name == null ? "" : name;
    }

    /**
     * Queues the request and returns its id, which cancel takes.
     */
    public int addRequest(final HttpRequest request, final HttpCallback callback) {
        final int id = nextId.getAndIncrement();
        FutureTask<Void> task = new FutureTask<Void>(new Runnable() {
            @Override
            public void run() {
                try {
                    execute(id, request, callback);
                } finally {
                    running.remove(id);
                }
            }
        }, null);
        // Registered before it can run, so execute() finds it while it is wanted.
        running.put(id, task);
        executor.execute(task);
        return id;
    }

    /**
     * Stops a queued or running request; its callback is not called afterwards.
     */
    public void cancel(int requestId) {
        Future<?> f = running.remove(requestId);
        if (f != null) {
            f.cancel(true);
        }
    }

    private void execute(int id, HttpRequest request, HttpCallback callback) {
        HttpURLConnection conn = null;
        try {
            Logger.d(TAG, name + " " + request.method + " " + request.url);
            conn = (HttpURLConnection) new URL(request.url).openConnection();
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            conn.setRequestMethod(request.method);
            for (Map.Entry<String, String> h : request.headers.entrySet()) {
                conn.setRequestProperty(h.getKey(), h.getValue());
            }
            if (request.body != null) {
                conn.setDoOutput(true);
                conn.setFixedLengthStreamingMode(request.body.length);
                OutputStream out = conn.getOutputStream();
                out.write(request.body);
                out.close();
            }
            int code = conn.getResponseCode();
            InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
            String body = in == null ? "" : readAll(in);
            if (!Thread.currentThread().isInterrupted() && running.containsKey(id)) {
                callback.onResponse(id, code, body);
            }
        } catch (Exception e) {
            Logger.w(TAG, name + " request failed: " + request.url, e);
            if (!Thread.currentThread().isInterrupted() && running.containsKey(id)) {
                callback.onFailure(id, e);
            }
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static String readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] chunk = new byte[8192];
            int n;
            while ((n = in.read(chunk)) != -1) {
                buf.write(chunk, 0, n);
            }
            return new String(buf.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            in.close();
        }
    }
}
