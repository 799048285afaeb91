/*
 * Sends JSON requests to YApi over HttpURLConnection and parses the answers with fastjson. doPost
 * and sendGetWithHeader go through request, which opens a connection with send and turns the
 * answer text into a JSONObject, whether the status was a success or an error. loginAndGetCookie
 * uses send directly so it can read Set-Cookie headers before draining the body. Each call opens
 * its own connection and no state is kept between calls.
 */
package io.gitee.qinjie1314.swaggertoyapi.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * YApi 的 HTTP 请求, 请求体和返回都是 JSON. A request that fails gives null, which YapiUtil treats
 * as a failed answer.
 */
public class YapiHttpRequest {

    public static JSONObject doPost(String url, Object body, Map<String, String> headers) {
        return request("POST", url, body, headers);
    }

    public static JSONObject sendGetWithHeader(String url, Map<String, String> headers) {
        return request("GET", url, null, headers);
    }

    /**
     * Any failure, from a malformed URL to an answer that is not JSON, is printed and gives null.
     * An answer with no body also ends as null, since fastjson parses null text to null.
     */
    private static JSONObject request(String method, String url, Object body, Map<String, String> headers) {
        try {
            return JSON.parseObject(readBody(send(method, url, body, headers)));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Posts email and password, and returns the Cookie header made of the _yapi_token and _yapi_uid
     * cookies that the answer sets, or null when it sets none.
     */
    public static String loginAndGetCookie(String url, Map<String, String> userAndPass) {
        try {
            // The credentials go as the JSON body with no extra headers; getHeaderFields below
            // makes the request and reads the response headers.
            HttpURLConnection connection = send("POST", url, userAndPass, null);
            List<String> cookies = new ArrayList<>(2);
            for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
                // The status line appears under a null key, which equalsIgnoreCase treats as no
                // match.
                if ("Set-Cookie".equalsIgnoreCase(header.getKey())) {
                    for (String setCookie : header.getValue()) {
                        // Only the name=value part before the first ";" is kept, so
                        // "_yapi_token=abc; Path=/; HttpOnly" gives "_yapi_token=abc".
                        String pair = setCookie.split(";")[0].trim();
                        if (pair.startsWith("_yapi_token=") || pair.startsWith("_yapi_uid=")) {
                            cookies.add(pair);
                        }
                    }
                }
            }
            // The unused body is still read and closed, which frees the connection for reuse.
            readBody(connection);
            // For example, the result is "_yapi_token=t; _yapi_uid=1". A login that sets neither
            // cookie gives null, not an empty string.
            return cookies.isEmpty() ? null : String.join("; ", cookies);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    private static HttpURLConnection send(String method, String url, Object body, Map<String, String> headers) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod(method);
        if (headers != null) {
            // Caller headers are applied first, so for a request with a body the Content-Type
            // below replaces any given here.
            headers.forEach(connection::setRequestProperty);
        }
        // A GET without a body is not sent here; the connection is made when readBody asks for the
        // response code.
        if (body != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(JSON.toJSONString(body).getBytes(StandardCharsets.UTF_8));
            }
        }
        return connection;
    }

    private static String readBody(HttpURLConnection connection) throws IOException {
        // For a status of 400 and above getInputStream throws, so the error stream is read and
        // YApi's error JSON still reaches the caller.
        InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
        // getErrorStream gives null when the error came without a body.
        if (in == null) {
            return null;
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        try (InputStream input = in) {
            for (int n; (n = input.read(buffer)) != -1; ) {
                bytes.write(buffer, 0, n);
            }
        }
        // Bytes are decoded once at the end, so a multi-byte character split across two reads
        // stays whole.
        return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
    }
}
