// Stands in for the NoHttp library (com.yanzhenjie.nohttp), which no registry serves.
package com.yanzhenjie.nohttp.download;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Runs downloads on a few background threads; their listeners are called on the main thread.
 */
public class DownloadQueue {

    private final ExecutorService executor;
    private final Set<DownloadRequest> running = ConcurrentHashMap.newKeySet();

    /**
     * Requests go to the threads as soon as they are added, while NoHttp's own DownloadQueue runs
     * nothing until its start() is called, which NoHttp.newDownloadQueue does.
     */
    public DownloadQueue(int threadPoolSize) {
        executor = Executors.newFixedThreadPool(threadPoolSize, new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r, "NoHttp-download");
                thread.setDaemon(true);
                return thread;
            }
        });
    }

    public void add(final int what, final DownloadRequest request, final DownloadListener listener) {
        running.add(request);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                request.download(what, listener);
                running.remove(request);
            }
        });
    }

    public void cancelBySign(Object sign) {
        for (DownloadRequest request : running) {
            request.cancelBySign(sign);
        }
    }
}
