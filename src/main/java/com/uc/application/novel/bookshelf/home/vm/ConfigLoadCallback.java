/*
 * Config-request callback that wraps the success and timeout flags in a ConfigLoadTask and posts
 * it through ThreadManager on thread type 2, which starts the view model's network load.
 */
package com.uc.application.novel.bookshelf.home.vm;

import com.ucweb.common.util.thread.ThreadManager;

import appconfig.ConfigCallback;

public final class ConfigLoadCallback implements ConfigCallback {

    public final BookShelfViewModel listener;

    public ConfigLoadCallback(BookShelfViewModel listener) {
        this.listener = listener;
    }

    @Override
    public final void onConfigLoaded(boolean isSuccess, boolean isTimeout) {
        BookShelfViewModel target = listener;
        ThreadManager.post(2, new ConfigLoadTask(target, isSuccess, isTimeout));
    }
}
