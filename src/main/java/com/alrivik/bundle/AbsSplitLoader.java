package com.alrivik.bundle;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alrivik.util.AppContextProvider;

/**
 * Base of the loaders of the app's feature modules. A module is present when its implementation
 * class ({@link #getModuleImplClass}) can be loaded; installing it makes one instance of that
 * class (see {@link #initInterfaceIfNeed}) and reports the result on the main thread. Until then
 * {@link #getModule} gives the module's empty implementation, which does nothing.
 */
public abstract class AbsSplitLoader {

    /** Told whether installing a module worked. */
    public interface InstallCallback {
        void onSuccess();

        void onFail(int errorCode, String errorMsg);
    }

    /** Told also how far installing a module has come. */
    public interface InstallListener extends InstallCallback {
        default void onProgress(float progress, String moduleName) {
        }
    }

    /** Told of every stage of loading a module. */
    public interface LoadListener extends InstallListener {
        void onStatus(int status);
    }

    public static final int ERROR_NOT_PRESENT = -1;
    public static final int ERROR_INIT = -2;

    /** The module's implementation, once installed. */
    protected volatile Object module;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile boolean installed;

    protected abstract String getModuleName();

    protected abstract String getModuleImplClass();

    /** The implementation that stands in while the module is not installed. */
    protected abstract Object getModuleEmptyImpl();

    /** Called once the module's implementation is in place. */
    protected abstract void initModuleSuccess();

    /** Called when installing finished, before the callback hears of it. */
    protected void onInstalled() {
        initInterfaceIfNeed();
    }

    /** Makes the module's implementation instance if there is none yet. */
    protected synchronized void initInterfaceIfNeed() {
        if (module != null) {
            return;
        }
        Context context = AppContextProvider.getContext();
        ClassLoader loader = context != null ? context.getClassLoader() : getClass().getClassLoader();
        try {
            module = loader.loadClass(getModuleImplClass()).getDeclaredConstructor().newInstance();
            initModuleSuccess();
        } catch (ReflectiveOperationException | LinkageError e) {
            module = null;
        }
    }

    /** Whether the module's implementation class is in the app. */
    protected boolean isModulePresent() {
        Context context = AppContextProvider.getContext();
        ClassLoader loader = context != null ? context.getClassLoader() : getClass().getClassLoader();
        try {
            Class.forName(getModuleImplClass(), false, loader);
            return true;
        } catch (ClassNotFoundException | LinkageError e) {
            return false;
        }
    }

    public boolean isModuleInstall() {
        return installed && module != null;
    }

    /** The module's implementation, or its empty implementation while it is not installed. */
    public Object getModule() {
        Object impl = module;
        return impl != null ? impl : getModuleEmptyImpl();
    }

    /**
     * Installs the module; when it is installed already the callback hears success at once unless
     * force asks to install again. The callback may be null.
     */
    public void installModule(InstallCallback callback, boolean force) {
        if (installed && module != null && !force) {
            post(callback, true, 0, null);
            return;
        }
        if (callback instanceof InstallListener) {
            final InstallListener listener = (InstallListener) callback;
            mainHandler.post(() -> listener.onProgress(0f, getModuleName()));
        }
        if (!isModulePresent()) {
            post(callback, false, ERROR_NOT_PRESENT, "module " + getModuleName() + " is not in the app");
            return;
        }
        onInstalled();
        if (module == null) {
            post(callback, false, ERROR_INIT, "module " + getModuleName() + " failed to start");
            return;
        }
        installed = true;
        if (callback instanceof InstallListener) {
            final InstallListener listener = (InstallListener) callback;
            mainHandler.post(() -> listener.onProgress(1f, getModuleName()));
        }
        post(callback, true, 0, null);
    }

    private void post(InstallCallback callback, boolean success, int code, String msg) {
        if (callback == null) {
            return;
        }
        mainHandler.post(() -> {
            if (success) {
                callback.onSuccess();
            } else {
                callback.onFail(code, msg);
            }
        });
    }
}
