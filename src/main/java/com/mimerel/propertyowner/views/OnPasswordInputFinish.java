/*
 * Registered through PasswordView.setOnFinishInput; the listener can then read getStrPassword.
 */
package com.mimerel.propertyowner.views;

/**
 * Called by PasswordView once all six digits are typed.
 */
public interface OnPasswordInputFinish {
    void inputFinish();
}
