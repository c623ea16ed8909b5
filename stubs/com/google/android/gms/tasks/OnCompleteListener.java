// Stand-in for Play services' com.google.android.gms.tasks.OnCompleteListener (play-services-tasks): the served
// 17.0.0 library is AndroidX-based and cannot be used with this app's support-library code.
package com.google.android.gms.tasks;

/**
 * Called on the main thread once the task has completed, successfully or not.
 */
public interface OnCompleteListener<TResult> {
    void onComplete(Task<TResult> task);
}
