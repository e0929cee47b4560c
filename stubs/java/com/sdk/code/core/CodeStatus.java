// Stands in for the SDK core's code status, as the server names it in a response.
package com.sdk.code.core;

public enum CodeStatus {
    SUCCESS, INVALID, ERROR, CONDITIONAL
}
