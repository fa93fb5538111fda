package com.alrivik.cms;

import android.app.Application;

import com.uc.sdk.cms.CMSLifecycleHelper;
import com.uc.sdk.cms.config.CMSConfigManager;
import com.uc.sdk.cms.core.CMSDataManager;
import com.uc.sdk.cms.core.CMSInitializer;
import com.ucweb.common.util.network.NetworkUtil;

/**
 * Sets the CMS SDK up for CMSInitManager. initEnv chooses the server environment (1 test, 0
 * release) and lets the SDK follow the activities; initRequest does that too and, once, starts the
 * SDK's data side (connectivity receiver, cache load and first update check). refresh takes a
 * switch of the test-environment setting made since then; shouldRequest tells whether a request
 * can go out now.
 */
class BackupDeviceStore {
    private int env = -1;
    private boolean lifecycleRegistered;
    private boolean requestInitialized;

    void initEnv(Application application, int env) {
        this.env = env;
        CMSConfigManager.getInstance().setEnvironment(env == 1 ? CMSConfigManager.ENV_TEST : CMSConfigManager.ENV_RELEASE);
        if (!lifecycleRegistered && application != null) {
            lifecycleRegistered = true;
            application.registerActivityLifecycleCallbacks(CMSLifecycleHelper.getInstance());
        }
    }

    void initRequest(Application application, int env) {
        initEnv(application, env);
        if (!requestInitialized) {
            requestInitialized = true;
            CMSInitializer.registerConnectivityReceiver();
            CMSDataManager.getInstance().initialize();
        }
    }

    void refresh() {
        int current = CMSInitManager.isTestEnv() ? 1 : 0;
        if (current != env) {
            initEnv(null, current);
        }
    }

    boolean shouldRequest() {
        return NetworkUtil.isNetworkConnected();
    }
}
