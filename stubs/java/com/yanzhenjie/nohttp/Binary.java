// Stands in for the NoHttp library (com.yanzhenjie.nohttp), which no registry serves.
package com.yanzhenjie.nohttp;

import java.io.IOException;
import java.io.OutputStream;

/**
 * A file part of a multipart/form-data body.
 */
public interface Binary {

    String getFileName();

    String getMimeType();

    void writeTo(OutputStream out) throws IOException;
}
