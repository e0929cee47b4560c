// Stands in for the SDK core's webservice: POSTs its queries as JSON to the URL its pattern makes
// and keeps the server's answer to each query type. The pattern, timeouts and retries are
// Parameters settings under the keys the subclass names; the cryptor and property settings have
// no use here, as the stand-in sends and reads plain JSON.
package com.sdk.code.core;

import android.content.Context;

import com.sdk.code.query.Query;
import com.sdk.code.query.QueryType;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseWebservice {

    /**
     * The only request type the code webservices use.
     */
    public enum RequestType {
        POST
    }

    public static final class RequestException extends Exception {

        public enum Reason {
            NETWORK_ERROR, INVALID_API_KEY, DEACTIVATED_API_KEY, SERVER_ERROR
        }

        private final Reason reason;

        RequestException(Reason reason, Throwable cause) {
            super(reason.toString(), cause);
            this.reason = reason;
        }

        public Reason getReason() {
            return reason;
        }
    }

    private final RequestType type;
    private final URL url;
    private final int connectTimeout;
    private final int readTimeout;
    private final int retries;
    private final Map<QueryType, Object> responses = new EnumMap<>(QueryType.class);

    /**
     * The pattern takes the app's API key (Parameters "app.apikey"), then the URL-encoded params; a
     * pattern setting replaces the one written in the code.
     */
    protected BaseWebservice(Context context, RequestType type, String pattern, String... params) throws MalformedURLException {
        Parameters parameters = Parameters.getInstance(context);
        Object[] args = new Object[params.length + 1];
        args[0] = parameters.get("app.apikey");
        for (int i = 0; i < params.length; i++) {
            args[i + 1] = URLEncoder.encode(params[i], StandardCharsets.UTF_8);
        }
        String setting = parameters.get(getPatternKey());
        this.type = type;
        url = new URL(String.format(setting != null ? setting : pattern, args));
        connectTimeout = intParameter(parameters, getConnectTimeoutKey(), 10000);
        readTimeout = intParameter(parameters, getReadTimeoutKey(), 10000);
        retries = intParameter(parameters, getRetryKey(), 0);
    }

    private static int intParameter(Parameters parameters, String key, int byDefault) {
        String value = parameters.get(key);
        return value != null ? Integer.parseInt(value) : byDefault;
    }

    protected abstract List<Query> buildRequests();

    /**
     * Who asks: sent as "ids" beside the queries.
     */
    protected abstract JSONObject getIds() throws JSONException;

    protected abstract String getUserAgent();

    /**
     * Network errors are tried again as many times as the retry setting says.
     */
    protected JSONObject executeRequest() throws RequestException {
        for (int attempt = 0; ; attempt++) {
            try {
                return request();
            } catch (RequestException e) {
                if (e.getReason() != RequestException.Reason.NETWORK_ERROR || attempt >= retries) {
                    throw e;
                }
            }
        }
    }

    private JSONObject request() throws RequestException {
        HttpURLConnection connection = null;
        try {
            JSONArray queries = new JSONArray();
            for (Query query : buildRequests()) {
                queries.put(query.toJSON());
            }
            byte[] body = new JSONObject().put("ids", getIds()).put("queries", queries).toString().getBytes(StandardCharsets.UTF_8);
            connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(connectTimeout);
            connection.setReadTimeout(readTimeout);
            connection.setRequestMethod(type.name());
            connection.setRequestProperty("Content-Type", "application/json");
            connection.setRequestProperty("User-Agent", getUserAgent());
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body);
            }
            int status = connection.getResponseCode();
            if (status == HttpURLConnection.HTTP_UNAUTHORIZED) {
                throw new RequestException(RequestException.Reason.INVALID_API_KEY, null);
            } else if (status == HttpURLConnection.HTTP_FORBIDDEN) {
                throw new RequestException(RequestException.Reason.DEACTIVATED_API_KEY, null);
            } else if (status != HttpURLConnection.HTTP_OK) {
                throw new RequestException(RequestException.Reason.SERVER_ERROR, new IOException("HTTP " + status));
            }
            try (InputStream in = connection.getInputStream()) {
                return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
        } catch (JSONException e) {
            throw new RequestException(RequestException.Reason.SERVER_ERROR, e);
        } catch (IOException e) {
            throw new RequestException(RequestException.Reason.NETWORK_ERROR, e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Keeps the server's answer to each query type, for getResponse.
     */
    protected void parseResponse(JSONObject response) throws JSONException {
        JSONArray answers = response.getJSONArray("queries");
        for (int i = 0; i < answers.length(); i++) {
            JSONObject answer = answers.getJSONObject(i);
            QueryType queryType = QueryType.valueOf(answer.getString("type"));
            responses.put(queryType, queryType.readResponse(answer));
        }
    }

    /**
     * Null when the server gave no answer of that type.
     */
    protected <T> T getResponse(Class<T> responseClass, QueryType queryType) {
        return responseClass.cast(responses.get(queryType));
    }

    protected abstract String getPropertyKey();

    protected abstract String getPatternKey();

    protected abstract String getCryptorGetTypeKey();

    protected abstract String getCryptorGetModeKey();

    protected abstract String getCryptorPostTypeKey();

    protected abstract String getCryptorReadTypeKey();

    protected abstract String getConnectTimeoutKey();

    protected abstract String getReadTimeoutKey();

    protected abstract String getRetryKey();
}
