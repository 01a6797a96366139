// Stands in for the NoHttp library (com.yanzhenjie.nohttp), which no registry serves.
package com.yanzhenjie.nohttp.download;

import android.os.Handler;
import android.os.Looper;

import com.yanzhenjie.nohttp.BasicRequest;
import com.yanzhenjie.nohttp.Headers;
import com.yanzhenjie.nohttp.RequestMethod;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

/**
 * Saves the answer's body in a folder, under the given name or else the URL's last path segment.
 * It is written to "name.nohttp" first and renamed when complete. isRange resumes such a part file
 * with a Range header; isDeleteOld replaces an existing file, otherwise that file is the result.
 */
public class DownloadRequest extends BasicRequest {

    private final String fileFolder;
    private final String fileName;
    private final boolean isRange;
    private final boolean isDeleteOld;
    private volatile boolean started;
    private volatile boolean finished;

    public DownloadRequest(String url, RequestMethod method, String fileFolder, boolean isRange, boolean isDeleteOld) {
        this(url, method, fileFolder, null, isRange, isDeleteOld);
    }

    public DownloadRequest(String url, RequestMethod method, String fileFolder, String fileName,
                           boolean isRange, boolean isDeleteOld) {
        super(url, method);
        this.fileFolder = fileFolder;
        this.fileName = fileName;
        this.isRange = isRange;
        this.isDeleteOld = isDeleteOld;
    }

    public boolean isStarted() {
        return started;
    }

    public boolean isFinished() {
        return finished;
    }

    /**
     * Runs the download on the calling thread.
     */
    void download(final int what, final DownloadListener listener) {
        started = true;
        HttpURLConnection c = null;
        try {
            String name = fileName;
            // Without a given name this stub always takes the URL's last path segment, unlike
            // NoHttp, which first looks for a file name in the Content-Disposition header.
            if (name == null) {
                String path = url().split("[?#]")[0];
                name = path.substring(path.lastIndexOf('/') + 1);
            }
            File folder = new File(fileFolder);
            folder.mkdirs();
            final File file = new File(folder, name);
            if (file.exists() && !isDeleteOld) {
                done(new Runnable() {
                    @Override
                    public void run() {
                        listener.onFinish(what, file.getAbsolutePath());
                    }
                });
                return;
            }
            File part = new File(folder, name + ".nohttp");
            final long rangeSize = isRange && part.exists() ? part.length() : 0;
            if (rangeSize > 0) {
                addHeader("Range", "bytes=" + rangeSize + "-");
            }
            c = connect();
            final int code = c.getResponseCode();
            if (code >= 400) {
                throw new Exception("Download failed with HTTP status " + code);
            }
            final boolean resume = rangeSize > 0 && code == 206;
            final long skipped = resume ? rangeSize : 0;
            long length = c.getContentLengthLong();
            final long allCount = length < 0 ? 0 : skipped + length;
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onStart(what, resume, skipped, new Headers(code), allCount);
                }
            });
            long count = skipped;
            long lastCount = count;
            long lastTime = System.currentTimeMillis();
            int lastProgress = -1;
            try (InputStream in = c.getInputStream(); OutputStream out = new FileOutputStream(part, resume)) {
                byte[] buffer = new byte[8192];
                int len;
                while (!isCanceled() && (len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                    count += len;
                    final int progress = allCount > 0 ? (int) (count * 100 / allCount) : 0;
                    long now = System.currentTimeMillis();
                    if (progress != lastProgress || now - lastTime >= 500) {
                        final long fileCount = count;
                        final long speed = (count - lastCount) * 1000 / Math.max(1, now - lastTime);
                        post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onProgress(what, progress, fileCount, speed);
                            }
                        });
                        lastProgress = progress;
                        lastCount = count;
                        lastTime = now;
                    }
                }
            }
            if (isCanceled()) {
                throw new IOException("Canceled");
            }
            if (file.exists() && !file.delete() || !part.renameTo(file)) {
                throw new IOException("Cannot save " + file);
            }
            done(new Runnable() {
                @Override
                public void run() {
                    listener.onFinish(what, file.getAbsolutePath());
                }
            });
        } catch (final Exception e) {
            if (c != null) {
                c.disconnect();
            }
            final boolean canceled = isCanceled();
            done(new Runnable() {
                @Override
                public void run() {
                    if (canceled) {
                        listener.onCancel(what);
                    } else {
                        listener.onDownloadError(what, toError(e));
                    }
                }
            });
        } finally {
            release();
        }
    }

    private void done(Runnable last) {
        finished = true;
        post(last);
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
