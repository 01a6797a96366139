/*
 * Base fragment that keeps its own reference to the context it is attached to, and requires the
 * host to implement OnEventListener. The host is stored as the listener so that subclasses can
 * send event codes, bundles and custom objects back to it. A host without the interface makes
 * attach throw.
 */
package com.mimerel.propertyowner.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * Fragment事件回调基类
 * 得到Activity回调
 */
public class FragmentEvent extends Fragment {
    /**
     * Set in onAttach(Context) and cleared in onDetach. getContext returns null while detached.
     */
    private Context mContext;
    /**
     * 监听类
     */
    protected OnEventListener onEventlistener = null;
    @Override
    public Context getContext() {
        return mContext;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // This host check runs only below API 23; onAttach(Context) does its own check on every
        // version.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            //这个只能判断Activity顶级嵌套是对的 当子fragment实现接口的时候就不行。
            if (!(activity instanceof OnEventListener)) {
                throw new ClassCastException(activity.toString() + "must implement " + OnEventListener.class);
            }
            try {
                onEventlistener = (OnEventListener) activity;
            } catch (ClassCastException e) {
                throw new ClassCastException(activity.toString() + "must implement " + OnEventListener.class);
            }
        }

    }

    @Override
    public void onAttach(Context context) {
            // Context and listener are stored before the super call; a host that is not an
            // OnEventListener fails with a RuntimeException.
            this.mContext = context;
            if (!(context instanceof OnEventListener))
                throw new RuntimeException(context.toString() + " must implement OnEventListener");
            onEventlistener = (OnEventListener) context;
            super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mContext = null;
    }

    /**
     * Callback that the host implements and fragments reach through onEventlistener;
     * FragmentClamour sets that field to null in onDestroy.
     */
    public interface OnEventListener {
        /**
         * @param eventcode 返回码
         * @param eventInfo 返回信息
         * @param userInfo  用户自定义类型
         */
        void onEvent(int eventcode, Bundle eventInfo, Object userInfo);
    }
}
