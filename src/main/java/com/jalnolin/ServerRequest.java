/*
 * Builds a form body, posts it over HttpURLConnection and keeps the outcome in instance state that
 * send resets at its start: the raw reply text, the parsed record, and an error flag with its
 * message. Callers set the service, call send with parameters, then check hasError before reading
 * getValue or getResponse. Every failure, from encoding through the connection to JSON parsing,
 * ends in fail rather than in an exception thrown to the caller.
 */
package com.jalnolin;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * One call to the bank: a form-encoded POST to AppConfig.serverUrl with the service name, the request's
 * parameters and the caller's identity. The reply is JSON {"record": {...}} whose values are read with
 * getValue. A failed connection or a non-2xx reply is an error, its text in getErrorMessage.
 */
public class ServerRequest {
    private String service;
    private String response;
    private JSONObject record;
    private String errorMessage = "";
    private boolean error;

    /**
     * Unlike send, this also forgets the service name, so setService must run again before the
     * next send.
     */
    public void reset() {
        service = null;
        response = null;
        record = null;
        errorMessage = "";
        error = false;
    }

    public void setService(String service) {
        this.service = service;
    }

    public void send(RequestParams params) {
        response = null;
        record = null;
        errorMessage = "";
        error = false;
        try {
            StringBuilder body = new StringBuilder();
            // SERVICE always comes first, then the caller's parameters in insertion order, then
            // the four identity fields. A parameter named like an identity field is sent twice.
            append(body, "SERVICE", service);
            for (Map.Entry<String, String> entry : params.values.entrySet()) {
                append(body, entry.getKey(), entry.getValue());
            }
            append(body, "USER_ID", AppConfig.userId);
            append(body, "MOBILE_NO", AppConfig.registeredMobileNumber);
            append(body, "DEVICE_ID", AppConfig.registeredDeviceId);
            append(body, "APP_VERSION", AppConfig.appVersion);

            HttpURLConnection connection = (HttpURLConnection) new URL(AppConfig.serverUrl).openConnection();
            connection.setConnectTimeout(AppConfig.connectTimeoutMillis);
            connection.setReadTimeout(AppConfig.readTimeoutMillis);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            int status = connection.getResponseCode();
            // Any 2xx status counts as success, for example 200 or 204. A 3xx, 4xx or 5xx status
            // reads the error stream instead.
            boolean ok = status / 100 == 2;
            try (InputStream in = ok ? connection.getInputStream() : connection.getErrorStream()) {
                // getErrorStream can return null when the server sent no body, and an empty string
                // is stored then.
                response = in == null ? "" : readAll(in);
            } finally {
                connection.disconnect();
            }
            if (ok) {
                // A 2xx reply that is not JSON, or that lacks a record object, throws here and is
                // reported through fail. The raw text stays readable through getResponse.
                record = new JSONObject(response).getJSONObject("record");
            } else {
                // With an empty error body, the message names the status, for example "Server
                // error 503".
                fail(response.isEmpty() ? "Server error " + status : response);
            }
        } catch (Exception e) {
            // Some exceptions carry no message, so toString is used instead, which at least names
            // the exception class.
            fail(e.getMessage() == null ? e.toString() : e.getMessage());
        }
    }

    private void fail(String message) {
        error = true;
        errorMessage = message;
    }

    private static void append(StringBuilder body, String key, String value) throws Exception {
        // Pairs are separated with & only after the first, and null values are sent as empty, so
        // key A with null gives A=.
        if (body.length() > 0) {
            body.append('&');
        }
        body.append(URLEncoder.encode(key, "UTF-8")).append('=')
                .append(URLEncoder.encode(value == null ? "" : value, "UTF-8"));
    }

    private static String readAll(InputStream in) throws Exception {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        int n;
        // Reads 8 KB chunks until read stops returning data, then decodes all the bytes at once as
        // UTF-8, so multi-byte characters split across chunks stay intact.
        while ((n = in.read(chunk)) > 0) {
            buffer.write(chunk, 0, n);
        }
        return buffer.toString("UTF-8");
    }

    public boolean hasError() {
        return error;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    /** The reply's value for the key, or null when the reply has none. */
    public String getValue(String key) {
        // isNull covers both a missing key and a JSON null, and optString turns numbers or
        // booleans into their text, so 12.5 becomes "12.5".
        return record == null || record.isNull(key) ? null : record.optString(key, null);
    }

    public String getResponse() {
        return response;
    }
}
