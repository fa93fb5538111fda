package com.uc.sdk.cms.core;

import java.util.ArrayList;
import java.util.List;

/**
 * Run once the CMS client has finished its start: every resource code that a listener was
 * registered for gets the data now read from the cache, so listeners added before the start was
 * done hear of it.
 */
class InitCallback implements Runnable {

    private final CMSDataManager manager;

    InitCallback(CMSDataManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        List<String> resCodes = new ArrayList<>(ConfigNotifier.getInstance().getKeys());
        for (String resCode : resCodes) {
            manager.reloadFromCache(resCode);
        }
    }
}
