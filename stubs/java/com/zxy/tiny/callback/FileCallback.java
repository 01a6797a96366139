// Stands in for com.zxy.tiny.callback.FileCallback (Tiny): the result of compressing into a file,
// delivered on the main thread.
package com.zxy.tiny.callback;

public interface FileCallback {
    void callback(boolean isSuccess, String outfile, Throwable t);
}
