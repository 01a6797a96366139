/*
 * Each *Tools class extends this with a concrete data type and parses into itself, so all
 * endpoints share one envelope shape.
 */
package com.mimerel.propertyowner.response;

/**
 * Envelope of every server answer: code (20000 = OK), message, and data of the type each *Tools
 * subclass names.
 */
public class BaseServiceBean<T> {

    /**
     * An int defaults to 0 when the JSON has no code, which is not the success value.
     */
    private int code;
    private String message;
    /**
     * Null when the answer has no data key.
     */
    private T data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
