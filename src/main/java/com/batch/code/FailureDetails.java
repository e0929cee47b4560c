package com.batch.code;

/**
 * The server's word on a failed code.
 */
public final class FailureDetails {

    private final String message;

    public FailureDetails(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
