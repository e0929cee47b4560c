/*
 * Receives CodeCallbackWebservice results and wraps each one in a task handed to the
 * RuntimeManager; when run, that task informs the RuntimeListener. The listener may be null, and
 * the tasks handle that case.
 */
package com.batch.code;

import com.sdk.code.core.Logger;
import com.sdk.code.runtime.RuntimeManager;

class CodeCallbackDispatcher implements CodeCallbackWebservice.CodeCallbackListener {

    private RuntimeManager runtimeManager;
    RuntimeListener listener;

    protected CodeCallbackDispatcher(RuntimeManager aRuntimeManager, RuntimeListener listener) {
        if (aRuntimeManager == null) {
            throw new NullPointerException("runtimeManager==null");
        }
        this.runtimeManager = aRuntimeManager;
        this.listener = listener;
    }

    @Override
    public void onSuccess(CodeCallbackWebservice.CodeCallbackResult result) {
        // A false result means the success task was not accepted; this is only logged.
        if (!runtimeManager.dispatch(new CodeCallbackSuccessTask(this, result))) {
            Logger.debug("urlSchemeCodeCallbackUnlockFeature send fail");
        }
    }

    @Override
    public void onFailure(String code, FailureReason reason, FailureDetails details) {
        runtimeManager.dispatch(new CodeCallbackFailureTask(this, code, reason, details));
    }
}
