/*
 * Delivers a failed code callback to the dispatcher's RuntimeListener when run.
 */
package com.batch.code;

class CodeCallbackFailureTask implements Runnable {

    final CodeCallbackDispatcher dispatcher;
    final String code;
    final FailureReason reason;
    final FailureDetails details;

    CodeCallbackFailureTask(CodeCallbackDispatcher dispatcher, String code, FailureReason reason,
                            FailureDetails details) {
        this.dispatcher = dispatcher;
        this.code = code;
        this.reason = reason;
        this.details = details;
    }

    @Override
    public void run() {
        // The listener is read when the task runs, not when it is built; with none set, the
        // failure is dropped.
        if (dispatcher.listener != null) {
            dispatcher.listener.onURLCodeFailed(code, reason, details);
        }
    }
}
