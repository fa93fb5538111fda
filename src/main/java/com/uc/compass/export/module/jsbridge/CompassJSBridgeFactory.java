package com.uc.compass.export.module.jsbridge;

import android.content.Context;

import com.uc.compass.export.module.message.ICompassJSBridge;
import com.uc.compass.export.view.ICompassWebView;

/**
 * Makes the JS bridge of each Compass web view. The host installs the creator once at start-up;
 * until then, and when the creator declines, no bridge is made and events go to the page as
 * evaluated script.
 */
public class CompassJSBridgeFactory {

    /** Makes a bridge for a web view, or returns null. */
    public interface Creator {
        ICompassJSBridge create(Context context, ICompassWebView webView);
    }

    private static final CompassJSBridgeFactory INSTANCE = new CompassJSBridgeFactory();

    private volatile Creator mCreator;

    private CompassJSBridgeFactory() {
    }

    public static CompassJSBridgeFactory getInstance() {
        return INSTANCE;
    }

    public void setCreator(Creator creator) {
        mCreator = creator;
    }

    /** The bridge for the web view, or null when no creator is installed or it declines. */
    public ICompassJSBridge create(Context context, ICompassWebView webView) {
        Creator creator = mCreator;
        return creator == null ? null : creator.create(context, webView);
    }
}
