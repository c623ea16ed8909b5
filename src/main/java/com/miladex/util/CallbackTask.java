package com.miladex.util;

import android.os.AsyncTask;

/** CallbackTask allows you to execute a callback in a non-UI thread. */
public class CallbackTask extends AsyncTask<CallbackTask.Callback, Integer, Void> {
    /**
     * The field is written in doInBackground and read on the UI thread afterwards; AsyncTask
     * guarantees that visibility.
     */
    Callback callback;

    /** Defines a callback task to be executed. */
    public abstract static class Callback {
        public abstract void runInBackground();
        public void onFinished() {}
        public void onProgress(Integer position) {}
    }

    /** Starts a one-off callback. */
    public static void start(Callback callback) {
        // An AsyncTask can run only once, so each start builds a new task. execute() queues it
        // behind other serially executed tasks.
        new CallbackTask().execute(callback);
    }

    /**
     * The same as start: the callback runs on a new task, queued on the serial executor that
     * execute(Params) uses. executeOnExecutor is called because execute(callback) resolves to this
     * method (also from start, with the same effect).
     */
    public static void execute(Callback callback) {
        new CallbackTask().executeOnExecutor(SERIAL_EXECUTOR, callback);
    }

    @Override
    protected Void doInBackground(Callback... callbacks) {
        if (callbacks == null || callbacks.length == 0) return null;

        // Only the first callback is run.
        callback = callbacks[0];
        if (callback != null) {
            callback.runInBackground();
        }
        return null;
    }

    @Override
    protected void onProgressUpdate(Integer... progress) {
        if (callback != null) {
            // Only the first progress value is passed on.
            callback.onProgress(progress[0]);
        }
    }

    @Override
	protected void onPostExecute(Void result) {
    	super.onPostExecute(result);

        if (callback != null) {
            callback.onFinished();
        }
    }

	
}
