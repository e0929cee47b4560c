package com.batch.code;

/**
 * Told on the main thread how a code the user typed was redeemed (Unlock.redeemCode).
 */
public interface UnlockListener {

    public void onRedeemCodeSuccess(String code, Contents contents);

    public void onRedeemCodeFailed(String code, FailureReason reason, FailureDetails details);
}
