// Stands in for the NoHttp library (com.yanzhenjie.nohttp), which no registry serves.
package com.yanzhenjie.nohttp;

import com.yanzhenjie.nohttp.error.NetworkError;
import com.yanzhenjie.nohttp.error.TimeoutError;
import com.yanzhenjie.nohttp.error.UnKnownHostError;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * What a request and a download have in common: URL, method, headers, fields, body, cancel sign.
 * It opens the connection with url.openConnection(), so the JVM's proxy settings apply. The body
 * is the JSON set by setDefineRequestBodyForJson, else multipart/form-data when a file was added,
 * else the fields form-urlencoded; GET sends the fields as a query string and no body.
 */
public abstract class BasicRequest {

    /**
     * Connect and read timeouts are fixed at ten seconds for every request here, while NoHttp's
     * own requests can also set their own with setConnectTimeout and setReadTimeout.
     */
    private static final int TIMEOUT = 10000;
    private static final String UTF8 = "UTF-8";

    private final String url;
    private final RequestMethod method;
    private final Map<String, String> headers = new LinkedHashMap<>();
    private final Map<String, List<Object>> params = new LinkedHashMap<>();
    private String jsonBody;
    private Object cancelSign;
    private volatile boolean canceled;
    private volatile HttpURLConnection connection;

    protected BasicRequest(String url, RequestMethod method) {
        this.url = url;
        this.method = method;
    }

    protected String url() {
        return url;
    }

    public void addHeader(String key, String value) {
        headers.put(key, value);
    }

    public void add(String key, String value) {
        param(key).add(value == null ? "" : value);
    }

    public void add(String key, Binary binary) {
        param(key).add(binary);
    }

    public void add(String key, List<Binary> binaries) {
        param(key).addAll(binaries);
    }

    private List<Object> param(String key) {
        List<Object> values = params.get(key);
        if (values == null) {
            values = new ArrayList<>();
            params.put(key, values);
        }
        return values;
    }

    public void setDefineRequestBodyForJson(String json) {
        this.jsonBody = json;
    }

    public void setCancelSign(Object sign) {
        this.cancelSign = sign;
    }

    public void cancelBySign(Object sign) {
        if (sign != null && sign == cancelSign) {
            cancel();
        }
    }

    public void cancel() {
        canceled = true;
        HttpURLConnection c = connection;
        if (c != null) {
            c.disconnect();
        }
    }

    public boolean isCanceled() {
        return canceled;
    }

    /**
     * Opens the connection and sends the request; the caller reads the answer and disconnects.
     */
    protected HttpURLConnection connect() throws IOException {
        String target = url;
        if (method == RequestMethod.GET && !params.isEmpty()) {
            target += (target.contains("?") ? "&" : "?") + formEncoded();
        }
        HttpURLConnection c = (HttpURLConnection) new URL(target).openConnection();
        connection = c;
        if (canceled) {
            throw new IOException("Canceled");
        }
        c.setConnectTimeout(TIMEOUT);
        c.setReadTimeout(TIMEOUT);
        c.setRequestMethod(method.name());
        for (Map.Entry<String, String> header : headers.entrySet()) {
            c.setRequestProperty(header.getKey(), header.getValue());
        }
        if (method == RequestMethod.POST) {
            c.setDoOutput(true);
            String boundary = "NoHttpBoundary" + System.nanoTime();
            if (jsonBody != null) {
                c.setRequestProperty("Content-Type", "application/json;charset=utf-8");
            } else if (hasBinary()) {
                c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            } else {
                c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=utf-8");
            }
            try (OutputStream out = c.getOutputStream()) {
                if (jsonBody != null) {
                    out.write(jsonBody.getBytes(UTF8));
                } else if (hasBinary()) {
                    writeMultipart(out, boundary);
                } else {
                    out.write(formEncoded().getBytes(UTF8));
                }
            }
        }
        return c;
    }

    private boolean hasBinary() {
        for (List<Object> values : params.values()) {
            for (Object value : values) {
                if (value instanceof Binary) {
                    return true;
                }
            }
        }
        return false;
    }

    private String formEncoded() throws IOException {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, List<Object>> entry : params.entrySet()) {
            for (Object value : entry.getValue()) {
                if (value instanceof String) {
                    if (sb.length() > 0) {
                        sb.append('&');
                    }
                    sb.append(URLEncoder.encode(entry.getKey(), UTF8)).append('=')
                            .append(URLEncoder.encode((String) value, UTF8));
                }
            }
        }
        return sb.toString();
    }

    private void writeMultipart(OutputStream out, String boundary) throws IOException {
        for (Map.Entry<String, List<Object>> entry : params.entrySet()) {
            for (Object value : entry.getValue()) {
                StringBuilder head = new StringBuilder("--").append(boundary).append("\r\n")
                        .append("Content-Disposition: form-data; name=\"").append(entry.getKey()).append('"');
                if (value instanceof Binary) {
                    Binary binary = (Binary) value;
                    head.append("; filename=\"").append(binary.getFileName()).append("\"\r\n")
                            .append("Content-Type: ").append(binary.getMimeType()).append("\r\n\r\n");
                    out.write(head.toString().getBytes(UTF8));
                    binary.writeTo(out);
                } else {
                    head.append("\r\n\r\n").append(value);
                    out.write(head.toString().getBytes(UTF8));
                }
                out.write("\r\n".getBytes(UTF8));
            }
        }
        out.write(("--" + boundary + "--\r\n").getBytes(UTF8));
    }

    /**
     * Forgets the finished connection, so a later cancel() has nothing to disconnect.
     */
    protected void release() {
        connection = null;
    }

    /**
     * The answer's body, read from the error stream for statuses of 400 and above.
     */
    protected static byte[] readBody(HttpURLConnection c, int code) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        InputStream in = code >= 400 ? c.getErrorStream() : c.getInputStream();
        if (in != null) {
            try {
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    bytes.write(buffer, 0, len);
                }
            } finally {
                in.close();
            }
        }
        return bytes.toByteArray();
    }

    /**
     * Maps a failure to the error types the app tells apart; anything else passes as it is.
     */
    protected static Exception toError(Exception e) {
        if (e instanceof SocketTimeoutException) {
            return new TimeoutError(e.getMessage(), e);
        } else if (e instanceof UnknownHostException) {
            return new UnKnownHostError(e.getMessage(), e);
        } else if (e instanceof IOException) {
            return new NetworkError(e.getMessage(), e);
        }
        return e;
    }
}
