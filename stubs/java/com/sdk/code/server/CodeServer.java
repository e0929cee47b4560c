// Stands in for the unlock-code server: a loopback HTTP server for the two paths the code
// webservices post to, /a/1.0/p/<api key>/<code> (redeem a code) and /a/1.0/ap/<api key>/<code>
// (check a code's conditions). Like a billing service it answers every code INVALID; only test
// code sets a code to succeed, to be conditional or to fail.
package com.sdk.code.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class CodeServer {

    private final HttpServer server;
    private final String apiKey;
    private volatile boolean deactivated;
    private final Map<String, JSONObject> codes = new ConcurrentHashMap<>();

    /**
     * Serves the app with this API key; any other key is refused.
     */
    public CodeServer(String apiKey) throws IOException {
        this.apiKey = apiKey;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/a/1.0/", this::handle);
        server.start();
    }

    /**
     * The URL pattern of a path ("p" or "ap"), for the webservices' pattern settings.
     */
    public String pattern(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/a/1.0/" + path + "/%s/%s";
    }

    public void succeed(String code, String... features) throws JSONException {
        codes.put(code, code("SUCCESS", features));
    }

    /**
     * The code unlocks once each named install id (install_id, advertising_id...) has its value.
     */
    public void conditional(String code, Map<String, String> conditions, String... features) throws JSONException {
        JSONArray array = new JSONArray();
        for (Map.Entry<String, String> condition : conditions.entrySet()) {
            array.put(new JSONObject().put("name", condition.getKey()).put("value", condition.getValue()));
        }
        codes.put(code, code("CONDITIONAL", features).put("conditions", array));
    }

    public void fail(String code) throws JSONException {
        codes.put(code, new JSONObject().put("status", "ERROR").put("details", "code could not be checked"));
    }

    public void deactivate() {
        deactivated = true;
    }

    public void stop() {
        server.stop(0);
    }

    private static JSONObject code(String status, String[] features) throws JSONException {
        return new JSONObject().put("status", status).put("contents", new JSONObject().put("features", new JSONArray(features)));
    }

    private void handle(HttpExchange exchange) throws IOException {
        // "", "a", "1.0", path, api key, code
        String[] path = exchange.getRequestURI().getRawPath().split("/");
        int status = 200;
        String body = "";
        try {
            JSONObject request = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            if (path.length != 6 || !path[3].matches("p|ap")) {
                status = 404;
            } else if (!path[4].equals(apiKey)) {
                status = 401;
            } else if (deactivated) {
                status = 403;
            } else {
                String code = URLDecoder.decode(path[5], StandardCharsets.UTF_8);
                JSONObject answer = answer(path[3].equals("p"), code, request.getJSONObject("ids"));
                body = new JSONObject().put("queries", new JSONArray().put(answer)).toString();
            }
        } catch (JSONException e) {
            status = 400;
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /**
     * A redeemed conditional code shows its conditions, not its contents; the check answers SUCCESS
     * with the contents when the asking install meets them, else INVALID.
     */
    private JSONObject answer(boolean redeem, String code, JSONObject ids) throws JSONException {
        JSONObject stored = codes.get(code);
        JSONObject answer = new JSONObject(stored == null ? "{\"status\":\"INVALID\"}" : stored.toString());
        String status = answer.getString("status");
        if (redeem) {
            if (status.equals("CONDITIONAL")) {
                answer.remove("contents");
            }
        } else {
            boolean met = status.equals("SUCCESS") || status.equals("CONDITIONAL");
            JSONArray conditions = answer.optJSONArray("conditions");
            for (int i = 0; conditions != null && i < conditions.length(); i++) {
                JSONObject condition = conditions.getJSONObject(i);
                met &= condition.getString("value").equals(ids.optString(condition.getString("name")));
            }
            answer = new JSONObject().put("status", met ? "SUCCESS" : "INVALID").putOpt("contents", met ? answer.opt("contents") : null);
        }
        return answer.put("type", redeem ? "CODE" : "CONDITIONAL_CODE");
    }
}
