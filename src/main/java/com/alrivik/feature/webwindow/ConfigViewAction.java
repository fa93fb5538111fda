package com.alrivik.feature.webwindow;

import android.content.Context;

/**
 * The helper a web view keeps for configuring its view; it holds the context the view was made
 * with (the application context when one is given).
 */
public class ConfigViewAction {

    private final Context context;

    public ConfigViewAction(Context context) {
        Context app = context == null ? null : context.getApplicationContext();
        this.context = app != null ? app : context;
    }

    public Context getContext() {
        return context;
    }
}
