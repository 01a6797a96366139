/*
 * Keeps weak references to the open activities, so a listed activity can still be garbage
 * collected. Activities are pushed on creation and popped on close, and finishAllActivity closes
 * whichever are still alive. Every method is synchronized on the single instance.
 */
package com.mimerel.propertyowner.listener;

import android.app.Activity;
import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 打开的界面栈，用于一次关闭全部界面
 */
public class MianTaskManager {

    private static MianTaskManager mInstance;

    private final List<WeakReference<Activity>> mActivityStack = new ArrayList<>();

    /**
     * The context argument is not used; one instance serves the whole app.
     */
    public static synchronized MianTaskManager getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new MianTaskManager();
        }
        return mInstance;
    }

    public synchronized void pushOneActivity(WeakReference<Activity> activity) {
        mActivityStack.add(activity);
    }

    /**
     * 按引用的界面移除，调用方每次都会新建 WeakReference
     */
    public synchronized void popOneActivity(WeakReference<Activity> activity) {
        Activity target = activity.get();
        Iterator<WeakReference<Activity>> iterator = mActivityStack.iterator();
        while (iterator.hasNext()) {
            Activity item = iterator.next().get();
            // Matches by identity of the referenced activity, and on the way drops entries whose
            // activity has already been collected.
            if (item == null || item == target) {
                iterator.remove();
            }
        }
    }

    public synchronized void finishAllActivity() {
        for (WeakReference<Activity> reference : mActivityStack) {
            Activity activity = reference.get();
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
        // The list is emptied after the loop rather than during it, so iteration never meets a
        // modified list.
        mActivityStack.clear();
    }
}
