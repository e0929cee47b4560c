package com.batch.code;

import com.sdk.code.core.Logger;

/**
 * Takes what a URL code unlocks while the app has set no RuntimeListener (Unlock.setFallback).
 */
public interface UnlockFallback {

    public void onUnlock(Contents contents);

    final class Handler {

        static UnlockFallback fallback;

        /**
         * Without a fallback either, the contents are only logged.
         */
        static void onUnlock(Contents contents) {
            if (fallback != null) {
                fallback.onUnlock(contents);
            } else {
                Logger.warning(false, "URL code unlocked " + contents.getFeatures() + " but neither a RuntimeListener nor an UnlockFallback is set");
            }
        }
    }
}
