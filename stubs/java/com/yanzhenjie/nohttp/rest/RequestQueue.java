// Stands in for the NoHttp library (com.yanzhenjie.nohttp), which no registry serves.
package com.yanzhenjie.nohttp.rest;

import android.os.Handler;
import android.os.Looper;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Runs requests on a few background threads and answers on the main thread.
 */
public class RequestQueue {

    private final ExecutorService executor;
    private final Set<Request<?>> running = ConcurrentHashMap.newKeySet();

    /**
     * Requests go to the threads as soon as they are added, while NoHttp's own RequestQueue runs
     * nothing until its start() is called, which NoHttp.newRequestQueue does.
     */
    public RequestQueue(int threadPoolSize) {
        executor = Executors.newFixedThreadPool(threadPoolSize, new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r, "NoHttp-request");
                thread.setDaemon(true);
                return thread;
            }
        });
    }

    public <T> void add(final int what, final Request<T> request, final OnResponseListener<T> listener) {
        running.add(request);
        post(new Runnable() {
            @Override
            public void run() {
                listener.onStart(what);
            }
        });
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final Response<T> response = request.execute();
                running.remove(request);
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (!request.isCanceled()) {
                            if (response.getException() == null) {
                                listener.onSucceed(what, response);
                            } else {
                                listener.onFailed(what, response);
                            }
                        }
                        listener.onFinish(what);
                    }
                });
            }
        });
    }

    public void cancelBySign(Object sign) {
        for (Request<?> request : running) {
            request.cancelBySign(sign);
        }
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
