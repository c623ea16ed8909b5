package com.miladex.util;

/**
 * Work off the UI thread under the name the older screens use: a task runs on CallbackTask, with
 * onComplete on the UI thread afterwards.
 */
public class BackgroundTask {

    public abstract static class Task extends CallbackTask.Callback {
        public abstract void onComplete();

        @Override
        public void onFinished() {
            onComplete();
        }
    }

    public static void execute(Task task) {
        CallbackTask.execute(task);
    }
}
