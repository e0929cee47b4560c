/*
 * Reports a failed redeem to the dispatcher's UnlockListener with the stored code.
 */
package com.batch.code;

class UnlockCodeFailureTask implements Runnable {

    final UnlockCodeDispatcher dispatcher;
    final FailureReason reason;
    final FailureDetails details;

    UnlockCodeFailureTask(UnlockCodeDispatcher dispatcher, FailureReason reason, FailureDetails details) {
        this.dispatcher = dispatcher;
        this.reason = reason;
        this.details = details;
    }

    @Override
    public void run() {
        // details is null for request errors and holds the server details for status-based
        // failures.
        dispatcher.listener.onRedeemCodeFailed(dispatcher.code, reason, details);
    }
}
