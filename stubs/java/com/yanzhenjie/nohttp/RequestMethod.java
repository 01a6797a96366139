// Stands in for the NoHttp library (com.yanzhenjie.nohttp), which no registry serves.
package com.yanzhenjie.nohttp;

/**
 * HTTP methods the app uses. GET sends the added fields as a query string, POST sends a body.
 */
public enum RequestMethod {
    GET, POST
}
