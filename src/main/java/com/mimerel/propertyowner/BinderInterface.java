/*
 * The two calls a client may make on the service's binder.
 */
package com.mimerel.propertyowner;

/**
 * What the settings screen may ask of UpdateService's binder.
 */
public interface BinderInterface {

    void addCallBack(ICallbackResult callBack);

    void callCancel();
}
