// Stands in for the NoHttp library (com.yanzhenjie.nohttp), which no registry serves.
package com.yanzhenjie.nohttp;

/**
 * Response headers; the app reads only the status code (0 when no answer arrived).
 */
public class Headers {

    /**
     * Only the status code is kept here, unlike the library's Headers, which keeps every response
     * header.
     */
    private final int responseCode;

    public Headers(int responseCode) {
        this.responseCode = responseCode;
    }

    public int getResponseCode() {
        return responseCode;
    }
}
