/*
 * Lazily created singleton that preloads reader parameters by handing a CachedPairPreloader to
 * ThreadManager. It skips this when the CMS switch is off; the switch defaults to on.
 */
package com.alrivik.feature.readingcenter;

import com.ucweb.common.util.thread.ThreadManager;

import cms.CmsConfig;

public class DorriTiaInitializer {
    private DorriTiaInitializer() {
    }

    public static DorriTiaInitializer getInstance(){
        return SingletonHolder.instance;
    }

    /**
     * The holder class is initialized on the first getInstance call, so the single instance is
     * created lazily and thread-safely by class loading.
     */
    private static class SingletonHolder {
        static DorriTiaInitializer instance = new DorriTiaInitializer();
    }

    public void preloadReaderParams(){
        if(!CmsConfig.getBoolean("cms_pre_init_novel_reader_params_switch",true)){
            return;
        }
        ThreadManager.execute(new CachedPairPreloader());
    }
}
