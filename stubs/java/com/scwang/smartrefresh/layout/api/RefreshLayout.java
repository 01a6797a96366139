// Stands in for SmartRefreshLayout 1.0.x's com.scwang.smartrefresh.layout.api.RefreshLayout
// (the interface the listeners receive), with the members the app calls.
package com.scwang.smartrefresh.layout.api;

import android.view.ViewGroup;

import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public interface RefreshLayout {

    /** The layout itself, as a ViewGroup. */
    ViewGroup getLayout();

    RefreshLayout setOnRefreshListener(OnRefreshListener listener);

    /** Ends the refresh state and hides the refresh indicator. */
    RefreshLayout finishRefresh();

    /** Ends the load-more state and hides the load-more indicator. */
    RefreshLayout finishLoadmore();

    /** Starts refreshing as if pulled: calls the refresh listener. False if it cannot start now. */
    boolean autoRefresh();
}
