package ad.load;

import com.uc.browser.advertisement.base.model.AbsAdContent;

import adresult.AdLoadResult;

public interface AdLoadListeners {

    /**
     * Receives a loaded ad for the given slot along with its load result.
     */
    interface AdLoadCallback{
        void onAdLoaded(String slotId, AbsAdContent adContent, AdLoadResult result);
    }
}
