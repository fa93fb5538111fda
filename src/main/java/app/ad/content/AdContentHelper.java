/*
 * Returns the ad model of a ZalriViaRequest as ExtraParams when that request holds a non-empty ad
 * list and its model is of that type; every other input, including null, yields null.
 */
package app.ad.content;

import com.uc.browser.advertisement.base.model.AbsAdContent;

import java.util.List;

import ad.request.ZalriViaRequest;
import norrelia.ExtraParams;

public class AdContentHelper {
    public static ExtraParams extractFeedAd(AbsAdContent content) {
        if (content != null) {
            if (content instanceof ZalriViaRequest) {
                ZalriViaRequest adContent = (ZalriViaRequest) content;
                List adList = adContent.adList;
                // A null or empty ad list returns null even when the model is already ExtraParams.
                if (adList != null && !adList.isEmpty() && adContent.getAdModel() instanceof ExtraParams) {
                    return (ExtraParams) adContent.getAdModel();
                }
            }
        }
        return null;
    }
}
