package com.talvovex.bundle.loader;

import com.alrivik.bundle.AbsSplitLoader;

/**
 * Told whether loading a feature bundle worked: onSuccess, or onFail with the error code and
 * message of the module install.
 */
public interface CompletionCallback extends AbsSplitLoader.InstallCallback {
}
