// Stand-in for the China Mobile mcloud SDK operation (com.chinamobile.mcloud.api.base.McloudOperation);
// the SDK is not served by any registry. Work runs on the SDK's worker thread; listeners are called
// on the main thread.
package com.chinamobile.mcloud.api.base;

import com.chinamobile.mcloud.api.McloudSdk;

/**
 * One SDK call. Nothing happens before exec(); its listener then hears progress events and one of
 * success, error or canceled.
 */
public abstract class McloudOperation {
    protected final Object invoker;
    private final McloudResult result = new McloudResult();
    private McloudStatus status = McloudStatus.waiting;

    protected McloudOperation(Object invoker) {
        this.invoker = invoker;
    }

    /**
     * Starts the work on the SDK's worker thread. Calls after the first are ignored.
     */
    public void exec() {
        synchronized (this) {
            if (status != McloudStatus.waiting) {
                return;
            }
            status = McloudStatus.running;
        }
        McloudSdk.getInstance().runInBackground(new Runnable() {
            @Override
            public void run() {
                if (status() != McloudStatus.running) {
                    return;
                }
                try {
                    doWork();
                } catch (Exception e) {
                    fail(McloudError.IoError, String.valueOf(e));
                }
            }
        });
    }

    /**
     * Stops an unfinished operation and reports canceled.
     */
    public void cancel() {
        synchronized (this) {
            if (isFinished()) {
                return;
            }
            status = McloudStatus.canceled;
        }
        onCancel();
        report(McloudEvent.canceled, new McloudParam());
    }

    public synchronized McloudStatus status() {
        return status;
    }

    public McloudResult result() {
        return result;
    }

    /**
     * Does the work, on the worker thread. Ends with succeed, fail or canceled, now or later.
     */
    protected abstract void doWork() throws Exception;

    /**
     * Calls the listener; runs on the main thread.
     */
    protected abstract void deliver(McloudEvent event, McloudParam param);

    /**
     * Stops work already handed elsewhere; called once when cancel() succeeds.
     */
    protected void onCancel() {
    }

    protected boolean isCanceled() {
        return status() == McloudStatus.canceled;
    }

    protected void progress(McloudParam param) {
        if (status() == McloudStatus.running) {
            report(McloudEvent.progress, param);
        }
    }

    protected void succeed(McloudParam param) {
        synchronized (this) {
            if (status != McloudStatus.running) {
                return;
            }
            status = McloudStatus.succeed;
        }
        report(McloudEvent.success, param);
    }

    protected void fail(McloudError error, String desc) {
        fail(error, desc, 0);
    }

    protected void fail(McloudError error, String desc, int httpCode) {
        synchronized (this) {
            if (status != McloudStatus.running) {
                return;
            }
            status = McloudStatus.failed;
            result.mcloudError = error;
            result.mcloudDesc = desc;
            result.httpCode = httpCode;
        }
        report(McloudEvent.error, new McloudParam());
    }

    /**
     * Ends as canceled when the cancel came from below the SDK (e.g. the user left the login page).
     */
    protected void canceled() {
        synchronized (this) {
            if (isFinished()) {
                return;
            }
            status = McloudStatus.canceled;
        }
        report(McloudEvent.canceled, new McloudParam());
    }

    private boolean isFinished() {
        return status == McloudStatus.succeed || status == McloudStatus.failed
                || status == McloudStatus.canceled;
    }

    private void report(final McloudEvent event, final McloudParam param) {
        McloudSdk.getInstance().runOnMain(new Runnable() {
            @Override
            public void run() {
                deliver(event, param);
            }
        });
    }
}
