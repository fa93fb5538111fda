/*
 * Supplies compass with its web views. Both createWebView overloads build a CompassWebView, with
 * the one lacking a map passing null params. The private constructor means the factory is reached
 * only through its one lazily created instance.
 */
package com.alrivik.feature.compass.adapter;

import android.content.Context;

import com.uc.compass.export.module.IWebViewFactory;
import com.uc.compass.export.view.ICompassWebView;

import java.util.Map;

public class CompassWebViewFactory implements IWebViewFactory {
    private CompassWebViewFactory() {
    }

    public static CompassWebViewFactory getInstance() {
        return SingletonHolder.getInstance();
    }

    @Override
    public ICompassWebView createWebView(Context context) {
        // Same as the map overload called with null params.
        return new CompassWebView(context, null);
    }

    @Override
    public String getName() {
        return CompassWebViewFactory.class.getSimpleName();
    }

    private static final class SingletonHolder {
        private static final CompassWebViewFactory INSTANCE = new CompassWebViewFactory();

        static CompassWebViewFactory getInstance() {
            return INSTANCE;
        }
    }

    @Override
    public ICompassWebView createWebView(Context context, Map<String, Object> map) {
        return new CompassWebView(context, map);
    }
}
