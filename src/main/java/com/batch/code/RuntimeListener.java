package com.batch.code;

/**
 * Told on the main thread how a code the app received in a URL was redeemed (Unlock.onURLCode).
 */
public interface RuntimeListener {

    public void onURLCodeSuccess(String code, Contents contents);

    public void onURLCodeFailed(String code, FailureReason reason, FailureDetails details);
}
