// Stands in for the SDK core's unlock task: a result to run on the main thread, with the contents it
// unlocks.
package com.sdk.code.runtime;

import com.batch.code.Contents;

public interface UnlockRunnable extends Runnable {

    Contents getContents();
}
