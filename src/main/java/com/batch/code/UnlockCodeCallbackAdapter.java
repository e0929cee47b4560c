/*
 * Routes the outcome of the conditional step back to the listener of the owning
 * UnlockCodeWebservice.
 */
package com.batch.code;

import com.sdk.code.core.CodeStatus;

class UnlockCodeCallbackAdapter implements CodeCallbackWebservice.CodeCallbackListener {

    final UnlockCodeWebservice owner;

    UnlockCodeCallbackAdapter(UnlockCodeWebservice aOwner) {
        this.owner = aOwner;
    }

    @Override
    public void onSuccess(CodeCallbackWebservice.CodeCallbackResult result) {
        // The callback step reports success only after a SUCCESS status, so the status is fixed to
        // SUCCESS here.
        owner.listener.onSuccess(new UnlockCodeWebservice.UnlockCodeResult(result.contents, CodeStatus.SUCCESS));
    }

    @Override
    public void onFailure(String code, FailureReason reason, FailureDetails details) {
        owner.listener.onFailure(reason, details);
    }

}
