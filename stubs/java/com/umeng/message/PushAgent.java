// Plain stand-in for com.umeng.message.PushAgent (Umeng push): there is no push service here, so the
// agent behaves as on a device that never registered: onAppStart does nothing and the registration
// id is empty.
package com.umeng.message;

import android.content.Context;

public class PushAgent {
    private static PushAgent sInstance;

    private PushAgent() {
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PushAgent();
        }
        return sInstance;
    }

    public void onAppStart() {
    }

    public String getRegistrationId() {
        return "";
    }
}
