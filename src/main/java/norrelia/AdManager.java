/*
 * Singleton that creates one ZalriViaLoader on the first request for an ad scene and hands it out
 * as AdCallbacks; requests outside an ad scene get null. reportAdContent passes content to
 * AdContentHelper.extractFeedAd only once that loader exists, and flush does nothing.
 */
package norrelia;

import app.ad.content.AdContentHelper;
import app.zalrivia.ZalriViaLoader;

import com.uc.browser.advertisement.base.model.AbsAdContent;

public class AdManager {

    private static AdManager instance;
    private ZalriViaLoader adDelegate;

    private static class InstanceHolder {
        public static final AdManager INSTANCE = new AdManager();
    }

    public static AdManager getInstance() {
        if (null == instance) {
            instance = InstanceHolder.INSTANCE;
        }
        return instance;
    }

    public AdCallbacks obtainCallbacks(boolean isAdScene) {
        AdCallbacks adCallbacks = null;
        if (isAdScene) {
            if (adDelegate == null) {
                adDelegate = new ZalriViaLoader();
            }
            adCallbacks =  adDelegate;
        }
        return adCallbacks;
    }

    public void flush() {
    }

    public void reportAdContent(AbsAdContent absAdContent) {
        if (adDelegate != null) {
            AdContentHelper.extractFeedAd(absAdContent);
        }
    }
}
