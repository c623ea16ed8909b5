// Stand-in for Play services' com.google.android.gms.tasks.Task (play-services-tasks): the served 17.0.0 library
// is AndroidX-based and cannot be used with this app's support-library code.
package com.google.android.gms.tasks;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * The result of an asynchronous call. Listeners run on the main thread: those added before the task
 * completes run when it completes, those added afterwards are posted at once.
 */
public class Task<TResult> {
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private boolean complete;
    private TResult result;
    private Exception exception;
    private final List<Runnable> pending = new ArrayList<>();

    Task() {
    }

    public synchronized boolean isSuccessful() {
        return complete && exception == null;
    }

    /**
     * Throws IllegalStateException before completion, and a RuntimeException wrapping the failure
     * when the task failed.
     */
    public synchronized TResult getResult() {
        if (!complete) {
            throw new IllegalStateException("Task is not yet complete");
        }
        if (exception != null) {
            throw new RuntimeException(exception);
        }
        return result;
    }

    public synchronized Exception getException() {
        return exception;
    }

    public Task<TResult> addOnCompleteListener(final OnCompleteListener<TResult> listener) {
        return enqueue(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(Task.this);
            }
        });
    }

    /**
     * The listener is dropped when the activity is finishing or destroyed by the time the task
     * completes.
     */
    public Task<TResult> addOnCompleteListener(final Activity activity, final OnCompleteListener<TResult> listener) {
        return enqueue(new Runnable() {
            @Override
            public void run() {
                if (!activity.isFinishing() && !activity.isDestroyed()) {
                    listener.onComplete(Task.this);
                }
            }
        });
    }

    private Task<TResult> enqueue(Runnable call) {
        synchronized (this) {
            if (!complete) {
                pending.add(call);
                return this;
            }
        }
        mainHandler.post(call);
        return this;
    }

    void complete(TResult result, Exception exception) {
        List<Runnable> calls;
        synchronized (this) {
            if (complete) {
                throw new IllegalStateException("Task is already complete");
            }
            complete = true;
            this.result = result;
            this.exception = exception;
            calls = new ArrayList<>(pending);
            pending.clear();
        }
        for (Runnable call : calls) {
            mainHandler.post(call);
        }
    }
}
