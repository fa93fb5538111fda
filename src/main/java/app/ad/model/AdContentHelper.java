package app.ad.model;

import com.uc.browser.advertisement.base.model.AbsAdContent;

import ad.load.AdExtraParams;

import ad.request.ZalriViaRequest;

public class AdContentHelper {

    /**
     * Returns null unless adContent is a ZalriViaRequest with at least one ad item and an
     * AdExtraParams model; null input also gives null.
     */
    public static AdExtraParams resolveAdModel(AbsAdContent adContent) {
        if (adContent != null && adContent instanceof ZalriViaRequest) {
            ZalriViaRequest config = (ZalriViaRequest) adContent;
            if (config.adList == null
                    || config.adList.isEmpty()
                    || !(config.getAdModel() instanceof AdExtraParams)) {
                return null;
            }
            return (AdExtraParams) config.getAdModel();
        }
        return null;
    }

}
