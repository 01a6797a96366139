/*
 * Package-private callback that FragmentClamour declares and leaves to its subclasses; it runs
 * when the loading overlay is tapped to retry.
 */
package com.mimerel.propertyowner.ui;

import android.view.View;

interface OnRequestListenFragment {

        //点击Loading覆盖控件时回调
        public void onClickNodata(View layoutNoData);
}
