// Stands in for com.zxy.tiny.Tiny: compresses an image file into a new JPEG file in the app's cache
// directory (tiny/), decoding it with a power-of-two inSampleSize so the longer side is at most
// 1280 px, on a worker thread, and reports the result on the main thread. The application comes
// from utilcode's Utils.getApp().
package com.zxy.tiny;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.blankj.utilcode.util.Utils;
import com.zxy.tiny.callback.FileCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class Tiny {
    private static final int MAX_SIDE = 1280;
    private static final int QUALITY = 76;
    private static final Tiny INSTANCE = new Tiny();

    public static Tiny getInstance() {
        return INSTANCE;
    }

    public CompressEngine source(String filePath) {
        return new CompressEngine(filePath);
    }

    /**
     * Only the bitmap config can be chosen here: the JPEG quality is always 76 and the output is
     * always a new temp file, while Tiny's own options also set the quality and an output path.
     */
    public static class FileCompressOptions {
        public Bitmap.Config config = Bitmap.Config.ARGB_8888;
    }

    public class CompressEngine {
        private final String mSource;

        CompressEngine(String source) {
            mSource = source;
        }

        public FileCompressEngine asFile() {
            return new FileCompressEngine(mSource);
        }
    }

    public class FileCompressEngine {
        private final String mSource;
        private FileCompressOptions mOptions = new FileCompressOptions();

        FileCompressEngine(String source) {
            mSource = source;
        }

        public FileCompressEngine withOptions(FileCompressOptions options) {
            if (options != null) {
                mOptions = options;
            }
            return this;
        }

        public void compress(final FileCallback callback) {
            final Handler main = new Handler(Looper.getMainLooper());
            final File dir = new File(Utils.getApp().getCacheDir(), "tiny");
            final Bitmap.Config config = mOptions.config;
            Thread worker = new Thread(new Runnable() {
                @Override
                public void run() {
                    String outfile = null;
                    Throwable error = null;
                    try {
                        outfile = compressFile(mSource, config, dir);
                    } catch (IOException | RuntimeException e) {
                        error = e;
                    }
                    final String result = outfile;
                    final Throwable t = error;
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.callback(t == null, result, t);
                            }
                        }
                    });
                }
            }, "tiny-compress");
            worker.setDaemon(true);
            worker.start();
        }
    }

    private static String compressFile(String source, Bitmap.Config config, File dir) throws IOException {
        if (source == null || !new File(source).isFile()) {
            throw new IOException("no such file: " + source);
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(source, bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            throw new IOException("not a readable image: " + source);
        }
        int sample = 1;
        while (Math.max(bounds.outWidth, bounds.outHeight) / sample > MAX_SIDE) {
            sample *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        options.inPreferredConfig = config;
        Bitmap bitmap = BitmapFactory.decodeFile(source, options);
        if (bitmap == null) {
            throw new IOException("cannot decode " + source);
        }
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        File out = File.createTempFile("tiny_", ".jpg", dir);
        try (OutputStream stream = new FileOutputStream(out)) {
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, stream)) {
                throw new IOException("cannot write " + out);
            }
        } finally {
            bitmap.recycle();
        }
        return out.getAbsolutePath();
    }
}
