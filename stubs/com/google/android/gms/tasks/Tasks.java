// Stand-in for Play services' com.google.android.gms.tasks.Tasks (play-services-tasks): the served 17.0.0 library
// is AndroidX-based and cannot be used with this app's support-library code.
package com.google.android.gms.tasks;

/**
 * Tasks that are already complete; their listeners are still called on the main thread.
 */
public final class Tasks {
    private Tasks() {
    }

    public static <TResult> Task<TResult> forResult(TResult result) {
        Task<TResult> task = new Task<>();
        task.complete(result, null);
        return task;
    }

    public static <TResult> Task<TResult> forException(Exception e) {
        Task<TResult> task = new Task<>();
        task.complete(null, e);
        return task;
    }
}
