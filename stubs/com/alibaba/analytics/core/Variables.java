// Stand-in for the analytics SDK (com.alibaba.analytics / com.alibaba.appmonitor; the short names
// are the SDK's shrunk names), which no public registry serves. Nothing is sent: events are
// handed to the listeners registered here and then dropped.
package com.alibaba.analytics.core;

import android.content.Context;

import appcontext.AppContextHolder;

/** The SDK's process-wide state; D is the one instance. */
public class Variables {

    public static final Variables D = new Variables();

    private Context context;

    protected Variables() {
    }

    /** The context the SDK was started with; the application's context before that. */
    public Context j() {
        Context c = context;
        return c != null ? c : AppContextHolder.getContext();
    }

    public void setContext(Context context) {
        this.context = context == null ? null : context.getApplicationContext();
    }
}
