/*
 * Declares a callback that delivers a loaded ad's content and its feed controller for a slot id.
 */
package ad.load;

import com.uc.browser.advertisement.base.model.AbsAdContent;

import tp0.FeedController;

public interface AdLoadListeners {

    interface AdLoadCallback{
        void onAdLoaded(String slotId, AbsAdContent adContent, FeedController feedController);
    }
}
