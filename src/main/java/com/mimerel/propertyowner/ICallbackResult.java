/*
 * Hands a single int result back to whoever registered the callback.
 */
package com.mimerel.propertyowner;

/**
 * Callback handed to UpdateService through BinderInterface.addCallBack.
 */
public interface ICallbackResult {

    void OnBackResult(int result);
}
