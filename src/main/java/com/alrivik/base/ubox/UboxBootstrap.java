package com.alrivik.base.ubox;

import android.content.Context;

import com.uc.ubox.delegate.IImageLoaderDelegate;
import com.uc.ubox.delegate.IResDelegate;
import com.uc.ubox.delegate.IUBoxAppInfoDelegate;
import com.uc.ubox.expression.AbsExpression;
import com.alrivik.base.ubox.expression.QuarkEnvExpression;

import ubox.impl.AccountExitAction;
import ubox.impl.AccountSwitchAction;
import ubox.impl.AssetBatchRunnable;

/**
 * Sets up the app's side of the ubox card renderer once, before a page builds ubox documents:
 * the app-info, image-loading and resource delegates of ubox.impl and the app's template
 * expression ("quark_env"). Later calls do nothing. The renderer takes them from here.
 */
public final class UboxBootstrap {

    /** The name templates call the app's expression functions under. */
    public static final String ENV_EXPRESSION = "quark_env";

    private static volatile boolean initialized;
    private static Context appContext;
    private static IUBoxAppInfoDelegate appInfoDelegate;
    private static IImageLoaderDelegate imageLoaderDelegate;
    private static IResDelegate resDelegate;
    private static AbsExpression envExpression;

    private UboxBootstrap() {
    }

    public static void init(Context context) {
        if (initialized) {
            return;
        }
        synchronized (UboxBootstrap.class) {
            if (initialized) {
                return;
            }
            appContext = context != null ? context.getApplicationContext() : null;
            appInfoDelegate = new AccountSwitchAction();
            imageLoaderDelegate = new AccountExitAction();
            resDelegate = new AssetBatchRunnable();
            envExpression = new QuarkEnvExpression();
            initialized = true;
        }
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static Context getContext() {
        return appContext;
    }

    public static IUBoxAppInfoDelegate getAppInfoDelegate() {
        return appInfoDelegate;
    }

    public static IImageLoaderDelegate getImageLoaderDelegate() {
        return imageLoaderDelegate;
    }

    public static IResDelegate getResDelegate() {
        return resDelegate;
    }

    /** The expression registered under {@code name}, or null. */
    public static AbsExpression getExpression(String name) {
        return ENV_EXPRESSION.equals(name) ? envExpression : null;
    }
}
