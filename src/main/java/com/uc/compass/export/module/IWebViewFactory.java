package com.uc.compass.export.module;

import android.content.Context;

import com.uc.compass.export.view.ICompassWebView;

import java.util.Map;

/** Makes the web views of the container. */
public interface IWebViewFactory {
    String getName();

    ICompassWebView createWebView(Context context);

    ICompassWebView createWebView(Context context, Map<String, Object> params);
}
