/*
 * Keeps one lazily created instance that owns a NoHttp request queue and a NoHttp download queue.
 * add wraps each caller's HttpListener in a ResponseListener. That wrapper shows a progress dialog
 * between onStart and onFinish and passes the success and failure callbacks through unchanged. The
 * what value given to add travels with the request and returns in every callback. Cancelling by
 * sign works separately for each of the two queues.
 */
package com.mimerel.propertyowner.listener;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;

import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.download.DownloadListener;
import com.yanzhenjie.nohttp.download.DownloadQueue;
import com.yanzhenjie.nohttp.download.DownloadRequest;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.RequestQueue;
import com.yanzhenjie.nohttp.rest.Response;

/**
 * One request queue and one download queue for the whole app.
 */
public class CallServer {

    private static CallServer callServer;

    private final RequestQueue requestQueue;

    private final DownloadQueue downloadQueue;

    private CallServer() {
        requestQueue = NoHttp.newRequestQueue();
        downloadQueue = NoHttp.newDownloadQueue();
    }

    /**
     * Synchronized so that two threads calling this for the first time at once cannot build two
     * instances, and with them two pairs of queues.
     */
    public synchronized static CallServer getInstance() {
        if (callServer == null) {
            callServer = new CallServer();
        }
        return callServer;
    }

    /**
     * Queues a request. With isLoading a progress dialog shows over the activity while it runs;
     * canCancel lets the user cancel the dialog and with it the request.
     */
    public <T> void add(Activity activity, int what, Request<T> request, HttpListener<T> callback, boolean canCancel, boolean isLoading) {
        // A new listener is made for each request, so each progress dialog belongs to exactly one
        // request.
        requestQueue.add(what, request, new ResponseListener<>(activity, request, callback, canCancel, isLoading));
    }

    /**
     * Cancels every queued request that carries this sign; their callbacks are not called.
     */
    public void cancelBySign(Object sign) {
        requestQueue.cancelBySign(sign);
    }

    /**
     * Works only on the download queue; a sign used here cancels nothing in the request queue, and
     * the reverse also holds.
     */
    public void cancelBySignDown(Object sign) {
        downloadQueue.cancelBySign(sign);
    }

    public void download(int what, DownloadRequest request, DownloadListener listener) {
        downloadQueue.add(what, request, listener);
    }

    private static class ResponseListener<T> implements OnResponseListener<T> {

        private final Activity activity;
        private final Request<T> request;
        private final HttpListener<T> callback;
        private final boolean canCancel;
        private final boolean isLoading;
        /**
         * Set only when onStart actually shows a dialog, otherwise it stays null; onFinish checks
         * for that.
         */
        private ProgressDialog dialog;

        ResponseListener(Activity activity, Request<T> request, HttpListener<T> callback, boolean canCancel, boolean isLoading) {
            this.activity = activity;
            this.request = request;
            this.callback = callback;
            this.canCancel = canCancel;
            this.isLoading = isLoading;
        }

        @Override
        public void onStart(int what) {
            // The activity checks stop a dialog from being attached to an activity that is closing
            // or already destroyed.
            if (isLoading && activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                dialog = new ProgressDialog(activity);
                dialog.setMessage("加载中...");
                dialog.setCancelable(canCancel);
                dialog.setCanceledOnTouchOutside(false);
                dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        request.cancel();
                    }
                });
                dialog.show();
            }
        }

        @Override
        public void onSucceed(int what, Response<T> response) {
            // A null callback is allowed: the request still runs and only the dialog handling
            // takes place.
            if (callback != null) {
                callback.onSucceed(what, response);
            }
        }

        @Override
        public void onFailed(int what, Response<T> response) {
            if (callback != null) {
                callback.onFailed(what, response);
            }
        }

        @Override
        public void onFinish(int what) {
            // onFinish follows both success and failure, so the dialog closes whatever the
            // outcome; isShowing skips a dialog the user has already cancelled.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }
}
