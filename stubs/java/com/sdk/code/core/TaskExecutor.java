// Stands in for the SDK core's executor: runs the SDK's tasks one after another on a background
// thread, off the app's main thread.
package com.sdk.code.core;

import android.content.Context;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class TaskExecutor {

    private static TaskExecutor instance;

    private final ExecutorService executor = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "sdk-code-tasks");
        thread.setDaemon(true);
        return thread;
    });

    public static synchronized TaskExecutor getInstance(Context context) {
        if (instance == null) {
            instance = new TaskExecutor();
        }
        return instance;
    }

    public void submit(TaskRunnable task) {
        executor.execute(() -> {
            Logger.debug("task " + task.getLogName());
            task.run();
        });
    }
}
