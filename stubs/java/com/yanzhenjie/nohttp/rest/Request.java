// Stands in for the NoHttp library (com.yanzhenjie.nohttp), which no registry serves.
package com.yanzhenjie.nohttp.rest;

import com.yanzhenjie.nohttp.BasicRequest;
import com.yanzhenjie.nohttp.Headers;
import com.yanzhenjie.nohttp.RequestMethod;

import java.net.HttpURLConnection;

/**
 * A request whose answer body is turned into T by parseResponse.
 */
public abstract class Request<T> extends BasicRequest {

    public Request(String url, RequestMethod method) {
        super(url, method);
    }

    protected abstract T parseResponse(byte[] body) throws Exception;

    /**
     * Runs the request on the calling thread. An answer of any status is a success; a body that
     * does not parse fails a 200 answer and gives null for other statuses.
     */
    Response<T> execute() {
        HttpURLConnection c = null;
        try {
            c = connect();
            int code = c.getResponseCode();
            Headers headers = new Headers(code);
            byte[] body = readBody(c, code);
            try {
                return new Response<>(parseResponse(body), headers, null);
            } catch (Exception e) {
                return new Response<>(null, headers, code == 200 ? e : null);
            }
        } catch (Exception e) {
            if (c != null) {
                c.disconnect();
            }
            return new Response<>(null, new Headers(0), toError(e));
        } finally {
            release();
        }
    }
}
