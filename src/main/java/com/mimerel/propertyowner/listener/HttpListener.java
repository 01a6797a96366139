/*
 * Implemented by the callers of CallServer.add; the what value is the one given to add, so one
 * listener can serve several requests.
 */
package com.mimerel.propertyowner.listener;

import com.yanzhenjie.nohttp.rest.Response;

/**
 * Answer of a request queued through CallServer, called on the main thread. onFailed means no
 * usable answer arrived (see Response.getException()); any HTTP status arrives in onSucceed.
 */
public interface HttpListener<T> {

    void onSucceed(int what, Response<T> response);

    void onFailed(int what, Response<T> response);
}
