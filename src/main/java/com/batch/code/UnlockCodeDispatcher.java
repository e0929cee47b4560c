/*
 * Turns UnlockCodeWebservice outcomes into tasks for the RuntimeManager, which runs them to tell
 * the UnlockListener the result. It keeps the code so that the tasks can report which code was
 * redeemed.
 */
package com.batch.code;

import com.sdk.code.core.Logger;
import com.sdk.code.runtime.RuntimeManager;

class UnlockCodeDispatcher implements UnlockCodeWebservice.UnlockCodeListener {

    private RuntimeManager runtimeManager;
    String code;
    UnlockListener listener;

    protected UnlockCodeDispatcher(RuntimeManager aRuntimeManager, String aCode, UnlockListener listener) {
        if (aRuntimeManager == null) {
            throw new NullPointerException("runtimeManager==null");
        }
        if (aCode == null) {
            throw new NullPointerException("code==null");
        }
        // Unlike CodeCallbackDispatcher, a listener is required here, so the tasks call it without
        // a null check.
        if (listener == null) {
            throw new NullPointerException("listener==null");
        }
        this.runtimeManager = aRuntimeManager;
        this.code = aCode;
        this.listener = listener;

    }

    @Override
    public void onSuccess(UnlockCodeWebservice.UnlockCodeResult result) {
        // A rejected success task is only logged; nothing retries it.
        if (!runtimeManager.dispatch(new UnlockCodeSuccessTask(this, result))) {
            Logger.debug("Unlock WS response send fail");
        }
    }

    @Override
    public void onFailure(FailureReason reason, FailureDetails details) {
        runtimeManager.dispatch(new UnlockCodeFailureTask(this, reason, details));
    }

}
