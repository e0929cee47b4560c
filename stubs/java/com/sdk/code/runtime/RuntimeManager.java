// Stands in for the SDK core's runtime manager: runs the SDK's results on the app's main thread.
package com.sdk.code.runtime;

import android.os.Handler;
import android.os.Looper;

public final class RuntimeManager {

    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * False when the main looper no longer takes tasks.
     */
    public boolean dispatch(Runnable task) {
        return handler.post(task);
    }
}
