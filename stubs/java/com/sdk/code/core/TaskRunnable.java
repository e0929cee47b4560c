// Stands in for the SDK core's task: a Runnable the TaskExecutor runs, with a name for the log.
package com.sdk.code.core;

public interface TaskRunnable extends Runnable {

    String getLogName();
}
