/*
 * Redeems a promo code by posting one code query and reporting to an UnlockCodeListener. run
 * executes the request and maps request errors and the response status to a FailureReason. On a
 * plain success it passes the contents and status on. For a CONDITIONAL status it submits a
 * CodeCallbackWebservice with the returned conditions. UnlockCodeCallbackAdapter then delivers the
 * final outcome to the same listener later, so run itself reports nothing on that path.
 */
package com.batch.code;

import android.content.Context;

import com.sdk.code.core.BaseWebservice;
import com.sdk.code.core.CodeStatus;
import com.sdk.code.core.Logger;
import com.sdk.code.core.TaskExecutor;
import com.sdk.code.core.TaskRunnable;
import com.sdk.code.query.CodeQuery;
import com.sdk.code.query.Query;
import com.sdk.code.query.QueryType;
import com.sdk.code.query.response.CodeResponse;

import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

class UnlockCodeWebservice extends Webservice implements TaskRunnable {

    /**
     * Both fields are checked to be non-null at construction; status is SUCCESS when the adapter
     * builds the result and is otherwise taken from the response.
     */
    static class UnlockCodeResult {
        /**
         * Unlocked Contents
         */
        public Contents contents;
        /**
         * The status
         */
        public CodeStatus status;

        /**
         * Constructor
         *
         * @param contents Unlocked contents
         * @param status   Code status
         */
        public UnlockCodeResult(Contents contents, CodeStatus status) {
            if (contents == null) {
                throw new NullPointerException("contents==null");
            }

            if (status == null) {
                throw new NullPointerException("status==null");
            }

            this.contents = contents;
            this.status = status;
        }
    }

    /**
     * Callback past to the constructor
     */
    interface UnlockCodeListener {

        public void onSuccess(UnlockCodeResult result);

        public void onFailure(FailureReason reason, FailureDetails details);
    }

    /**
     * Listener to warn on error/completion
     */
    UnlockCodeListener listener;
    private String code;

    /**
     * Constructor
     *
     * @param aCode           User provided code
     * @param aCompletionTask Listener to dispatch result/errors
     */
    protected UnlockCodeWebservice(Context aContext, String aCode, UnlockCodeListener aCompletionTask) throws MalformedURLException {
        // The base class builds the POST endpoint from this format and the code.
        super(aContext, BaseWebservice.RequestType.POST, "https://ws.acme.example/a/1.0/p/%s/%s", aCode);

        if (aCompletionTask == null) {
            throw new NullPointerException("Null listener");
        }

        this.code = aCode;
        this.listener = aCompletionTask;
    }

    @Override
    protected List<Query> buildRequests() {
        List<Query> requests = new ArrayList<Query>(1);
        // There is exactly one query, and run reads its reply under QueryType.CODE.
        requests.add(new CodeQuery(context, code, false));
        return requests;
    }

    // ---> Implement Runnable ----------------------------------------------------------------------------------------

    @Override
    public void run() {
        try {
            Logger.debug("unlock code webservice started for code : " + code);
            JSONObject response;

            try {
                // Request errors are mapped below and return early, each with null details.
                response = executeRequest();
            } catch (BaseWebservice.RequestException wsException) {

                Logger.error("Error on UnlockCodeWebservice : " + wsException.getReason().toString(), wsException.getCause());
                switch (wsException.getReason()) {
                    case NETWORK_ERROR:
                        listener.onFailure(FailureReason.NETWORK_ERROR, null);
                        return;

                    case INVALID_API_KEY:
                        listener.onFailure(FailureReason.INVALID_API_KEY, null);
                        return;

                    case DEACTIVATED_API_KEY:
                        listener.onFailure(FailureReason.DEACTIVATED_API_KEY, null);
                        return;

                    default:
                        // Any other request error reason becomes UNEXPECTED_ERROR.
                        listener.onFailure(FailureReason.UNEXPECTED_ERROR, null);
                        return;
                }
            }
            parseResponse(response);

            // A missing CODE response becomes an exception, which the outer catch reports as
            // UNEXPECTED_ERROR.
            CodeResponse codeResult = getResponse(CodeResponse.class, QueryType.CODE);
            if (codeResult == null) {
                throw new NullPointerException("Missing code response");
            }

            // ERROR maps to UNEXPECTED_ERROR and INVALID maps to INVALID_CODE, both with the
            // server details. CONDITIONAL needs conditions, and every other status is handled as a
            // success.
            if (codeResult.getStatus() == CodeStatus.ERROR) {
                listener.onFailure(FailureReason.UNEXPECTED_ERROR, codeResult.getDetails());
            } else if (codeResult.getStatus() == CodeStatus.INVALID) {
                listener.onFailure(FailureReason.INVALID_CODE, codeResult.getDetails());
            } else if (codeResult.getStatus() == CodeStatus.CONDITIONAL) {
                // A CONDITIONAL status without conditions cannot be checked, so it fails as
                // UNEXPECTED_ERROR.
                if (!codeResult.hasConditions()) {
                    Logger.error("Unlockcode webservice didn't provide conditions for code : " + code + " with status " + codeResult.getStatus().toString());
                    listener.onFailure(FailureReason.UNEXPECTED_ERROR, codeResult.getDetails());
                } else {
                    // Conditions are checked by the callback webservice, which reports back through the adapter
                    CodeCallbackWebservice.CodeCallbackListener unlockCodeAdapter = new UnlockCodeCallbackAdapter(this);
                    // Passes false as the conditional flag. If building the webservice throws,
                    // such as a MalformedURLException, the outer catch reports UNEXPECTED_ERROR.
                    // Otherwise the task runs on its own, and its outcome arrives through the
                    // adapter, which may report MISMATCH_CONDITIONS.
                    TaskExecutor.getInstance(context).submit(new CodeCallbackWebservice(context, code, false, unlockCodeAdapter, codeResult.getConditions()));
                }
            } else {
                // Any status reaching this branch, SUCCESS or another not listed above, must carry
                // contents; otherwise the exception is caught below and reported as
                // UNEXPECTED_ERROR.
                if (!codeResult.hasContents()) {
                    throw new IllegalStateException("A promo code must unlock at least 1 content");
                }

                Logger.debug("unlock code webservice ended");
                // The response's own status is kept in the result rather than forced to SUCCESS.
                UnlockCodeResult result = new UnlockCodeResult(codeResult.getContents(), codeResult.getStatus());
                listener.onSuccess(result);
            }
        } catch (Exception e) {
            // Also catches failures in the CONDITIONAL branch that happen before the chained task
            // is submitted.
            Logger.error("Error while reading UnlockCodeWebservice response", e);
            // Any exception is reported as an unexpected error
            listener.onFailure(FailureReason.UNEXPECTED_ERROR, null);
        }
    }

    @Override
    public String getLogName() {
        // The log name carries the code, unlike the fixed name used by CodeCallbackWebservice.
        return "Acme/unlockcodews/" + code;
    }

    @Override
    protected String getPropertyKey() {
        // This and the overrides below only return fixed key strings under the ws.code prefix for
        // the Webservice base class.
        return "ws.code.property";
    }

    @Override
    protected String getPatternKey() {
        return "ws.code.pattern";
    }

    @Override
    protected String getCryptorGetTypeKey() {
        return "ws.code.getcryptor.type";
    }

    @Override
    protected String getCryptorGetModeKey() {
        return "ws.code.getcryptor.mode";
    }

    @Override
    protected String getCryptorPostTypeKey() {
        return "ws.code.postcryptor.type";
    }

    @Override
    protected String getCryptorReadTypeKey() {
        return "ws.code.readcryptor.type";
    }

    @Override
    protected String getConnectTimeoutKey() {
        return "ws.code.connect.timeout";
    }

    @Override
    protected String getReadTimeoutKey() {
        return "ws.code.read.timeout";
    }

    @Override
    protected String getRetryKey() {
        return "ws.code.retry";
    }

}
