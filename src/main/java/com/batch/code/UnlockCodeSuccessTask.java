/*
 * Reports a redeemed code and its contents to the dispatcher's UnlockListener, and exposes the
 * contents through UnlockRunnable.getContents.
 */
package com.batch.code;

import com.sdk.code.runtime.UnlockRunnable;

class UnlockCodeSuccessTask implements UnlockRunnable {

    final UnlockCodeDispatcher dispatcher;
    final UnlockCodeWebservice.UnlockCodeResult result;

    UnlockCodeSuccessTask(UnlockCodeDispatcher dispatcher, UnlockCodeWebservice.UnlockCodeResult result) {
        this.dispatcher = dispatcher;
        this.result = result;
    }

    @Override
    public void run() {
        // contents is never null here, because UnlockCodeResult rejects null when it is built.
        dispatcher.listener.onRedeemCodeSuccess(dispatcher.code, result.contents);
    }

    @Override
    public Contents getContents() {
        return result.contents;
    }

}
