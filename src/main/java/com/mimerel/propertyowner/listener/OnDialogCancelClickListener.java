/*
 * Reports the position that the pressed cancel button belongs to.
 */
package com.mimerel.propertyowner.listener;

/**
 * Cancel button of views.EditListDialog.
 */
public interface OnDialogCancelClickListener {

    void onCancelClick(int position);
}
