package com.uc.compass.jsbridge;

import android.content.Context;

import com.uc.compass.export.WebCompass;

/** What a JS bridge handler may reach while it serves a call: the container and the Android context. */
public interface IJSBridgeContext {
    WebCompass.IContainer getContainer();

    Context getContext();
}
