package com.batch.code;

/**
 * Why a code unlocked nothing.
 */
public enum FailureReason {
    NETWORK_ERROR, INVALID_API_KEY, DEACTIVATED_API_KEY, UNEXPECTED_ERROR, MISMATCH_CONDITIONS, INVALID_CODE
}
