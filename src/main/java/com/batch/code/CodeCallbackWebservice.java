/*
 * Posts one conditional-code query for a promo code and its conditions, then reports the outcome
 * to a CodeCallbackListener. run executes the request and parses the reply. It maps request errors
 * and response statuses to a FailureReason, or it builds a CodeCallbackResult with the unlocked
 * contents. It is used directly and also, through UnlockCodeCallbackAdapter, as the second step of
 * UnlockCodeWebservice for conditional codes.
 */
package com.batch.code;

import android.content.Context;

import com.sdk.code.core.BaseWebservice;
import com.sdk.code.core.CodeStatus;
import com.sdk.code.core.Condition;
import com.sdk.code.core.Logger;
import com.sdk.code.core.TaskRunnable;
import com.sdk.code.query.ConditionalCodeQuery;
import com.sdk.code.query.Query;
import com.sdk.code.query.QueryType;
import com.sdk.code.query.response.ConditionalCodeResponse;

import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

class CodeCallbackWebservice extends Webservice implements TaskRunnable {
    /**
     * Carries the code and, once run fills it in, the unlocked contents; the code is required at
     * construction, and contents are set only on the success path.
     */
    static final class CodeCallbackResult {

        protected String code;
        protected Contents contents;

        protected CodeCallbackResult(String code) {
            if (code == null) {
                throw new NullPointerException("Null code");
            }

            this.code = code;

        }
    }

    /**
     * Implemented here by CodeCallbackDispatcher and UnlockCodeCallbackAdapter; onFailure passes
     * the code back so the receiver knows which code failed.
     */
    interface CodeCallbackListener {
        public void onSuccess(CodeCallbackResult result);

        public void onFailure(String code, FailureReason reason, FailureDetails details);
    }

    private CodeCallbackListener listener;
    private String code;
    /**
     * Filled by copying the caller's list in the constructor, so later changes to that list do not
     * reach the query.
     */
    private List<Condition> conditions = new ArrayList<Condition>();
    private boolean conditional;

    protected CodeCallbackWebservice(Context context, String code, boolean conditional,
                                     CodeCallbackListener cbListener, List<Condition> conditions) throws MalformedURLException {
        // The base class builds the POST endpoint from this format and the code.
        super(context, BaseWebservice.RequestType.POST, "https://ws.acme.example/a/1.0/ap/%s/%s", code);
        if (cbListener == null) {
            throw new NullPointerException("Null listener");
        }

        if (conditions == null) {
            throw new NullPointerException("Null conditions");
        }

        if (code == null) {
            throw new NullPointerException("Null code");
        }

        this.listener = cbListener;
        this.code = code;
        this.conditional = conditional;
        this.conditions.addAll(conditions);
    }

    @Override
    protected List<Query> buildRequests() {
        List<Query> requests = new ArrayList<Query>(1);
        // conditional is forwarded unchanged; UnlockCodeWebservice passes false.
        requests.add(new ConditionalCodeQuery(context, conditions, code, conditional));
        return requests;
    }

    @Override
    public void run() {
        try {
            Logger.debug("code callback webservice started");
            JSONObject response;

            try {
                // Every RequestException is mapped and returned from below, so the parsing step
                // runs only when a reply arrived.
                response = executeRequest();
            } catch (BaseWebservice.RequestException wsException) {
                Logger.error("Error on CallbackWebservice : " + wsException.getReason().toString(), wsException.getCause());
                switch (wsException.getReason()) {
                    case NETWORK_ERROR:
                        listener.onFailure(code, FailureReason.NETWORK_ERROR, null);
                        return;

                    case INVALID_API_KEY:
                        listener.onFailure(code, FailureReason.INVALID_API_KEY, null);
                        return;

                    case DEACTIVATED_API_KEY:
                        listener.onFailure(code, FailureReason.DEACTIVATED_API_KEY, null);
                        return;

                    // Any reason other than the three above becomes UNEXPECTED_ERROR.
                    default:
                        listener.onFailure(code, FailureReason.UNEXPECTED_ERROR, null);
                        return;
                }
            }
            // If parsing throws, the outer catch reports UNEXPECTED_ERROR with no details.
            parseResponse(response);

            ConditionalCodeResponse conditionalResult = getResponse(ConditionalCodeResponse.class, QueryType.CONDITIONAL_CODE);
            // A missing response is turned into an exception so that the outer catch reports it as
            // UNEXPECTED_ERROR.
            if (conditionalResult == null) {
                throw new NullPointerException("Missing code conditional response");
            }

            // INVALID maps to MISMATCH_CONDITIONS, and any other status except SUCCESS maps to
            // UNEXPECTED_ERROR; both pass on the server details.
            if (conditionalResult.getStatus() == CodeStatus.INVALID) {
                listener.onFailure(code, FailureReason.MISMATCH_CONDITIONS, conditionalResult.getDetails());
            } else if (conditionalResult.getStatus() != CodeStatus.SUCCESS) {
                listener.onFailure(code, FailureReason.UNEXPECTED_ERROR, conditionalResult.getDetails());
            } else {
                CodeCallbackResult result = new CodeCallbackResult(code);

                // SUCCESS without contents is an error: the exception is caught below and reported
                // as UNEXPECTED_ERROR.
                if (!conditionalResult.hasContents()) {
                    throw new IllegalStateException("A promo code must unlock at least 1 content");
                }

                result.contents = conditionalResult.getContents();

                Logger.debug("code callback webservice ended");
                listener.onSuccess(result);
            }

        } catch (Exception e) {
            // Catches anything thrown after the request, so the listener hears of a failure
            // instead of the task ending with an exception.
            Logger.error("Error on CodeCallbackWebservice response reading", e);
            listener.onFailure(code, FailureReason.UNEXPECTED_ERROR, null);
        }

    }

    @Override
    public String getLogName() {
        return "Acme/codecallbackws";
    }

    /**
     * This and the overrides below only return fixed key strings under the ws.codecallback prefix;
     * the Webservice base class decides how they are read.
     */
    @Override
    protected String getPropertyKey() {
        return "ws.codecallback.property";
    }

    @Override
    protected String getPatternKey() {
        return "ws.codecallback.pattern";
    }

    @Override
    protected String getCryptorGetTypeKey() {
        return "ws.codecallback.getcryptor.type";
    }

    @Override
    protected String getCryptorGetModeKey() {
        return "ws.codecallback.getcryptor.mode";
    }

    @Override
    protected String getCryptorPostTypeKey() {
        return "ws.codecallback.postcryptor.type";
    }

    @Override
    protected String getCryptorReadTypeKey() {
        return "ws.codecallback.readcryptor.type";
    }

    @Override
    protected String getConnectTimeoutKey() {
        return "ws.codecallback.connect.timeout";
    }

    @Override
    protected String getReadTimeoutKey() {
        return "ws.codecallback.read.timeout";
    }

    @Override
    protected String getRetryKey() {
        return "ws.codecallback.retry";
    }
}
