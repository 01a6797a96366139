/*
 * Hands the caller the chosen OperationBean itself, not its position.
 */
package com.mimerel.propertyowner.listener;

import com.mimerel.propertyowner.response.OperationBean;

/**
 * Item chosen in views.EditListDialog.
 */
public interface OnDialogItemClickListener {

    void onItemClick(OperationBean bean);
}
