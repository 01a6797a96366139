/*
 * Every callback receives the request's what value, so one implementation can tell apart several
 * requests made by the same screen.
 */
package com.mimerel.propertyowner.listener;

import com.yanzhenjie.nohttp.rest.Response;

import org.json.JSONObject;

/**
 * Second stage of a screen's request handling: onSuccess gets the HTTP 200 answers, onError the
 * server's error code and message.
 */
public interface ApiRequestListener {

    void onStart(int what);

    void onSuccess(int what, Response<JSONObject> response);

    void onError(int what, int responseCode, String exception);
}
