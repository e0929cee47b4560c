/*
 * Delivers a successful code callback when run and exposes the unlocked contents through
 * UnlockRunnable.getContents.
 */
package com.batch.code;

import com.sdk.code.runtime.UnlockRunnable;

class CodeCallbackSuccessTask implements UnlockRunnable {

    final CodeCallbackDispatcher dispatcher;
    final CodeCallbackWebservice.CodeCallbackResult result;

    CodeCallbackSuccessTask(CodeCallbackDispatcher dispatcher, CodeCallbackWebservice.CodeCallbackResult result) {
        this.dispatcher = dispatcher;
        this.result = result;
    }

    @Override
    public void run() {
        if (dispatcher.listener != null) {
            // result.code is the code the webservice was built with; its contents were checked to
            // be present before onSuccess was called.
            dispatcher.listener.onURLCodeSuccess(result.code, result.contents);
        } else {
            // No listener set: hand the contents to the fallback handler
            UnlockFallback.Handler.onUnlock(result.contents);
        }
    }

    @Override
    public Contents getContents() {
        return result.contents;
    }

}
