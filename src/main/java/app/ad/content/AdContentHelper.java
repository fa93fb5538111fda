package app.ad.content;

import com.uc.browser.advertisement.base.model.AbsAdContent;

import java.util.List;

import adlist.AdListContent;
import norrelia.ExtraParams;

public class AdContentHelper {
    /**
     * Returns the ad only for an AdListContent whose adList is non-null and non-empty and whose
     * getAd() is an ExtraParams. Every other case, including null content, gives null.
     */
    public static ExtraParams extractFeedAd(AbsAdContent content) {
        if (content != null) {
            if (content instanceof AdListContent) {
                AdListContent adContent = (AdListContent) content;
                List adList = adContent.adList;
                if (adList != null && !adList.isEmpty() && adContent.getAd() instanceof ExtraParams) {
                    return (ExtraParams) adContent.getAd();
                }
            }
        }
        return null;
    }
}
