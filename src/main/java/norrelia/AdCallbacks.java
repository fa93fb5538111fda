/*
 * Type that AdManager hands out, with a nested listener that receives the ad content and click
 * presenter for a slot id.
 */
package norrelia;

import app.ui.base.BaseClickPresenter;

import com.uc.browser.advertisement.base.model.AbsAdContent;

public interface AdCallbacks {

    interface AdLoadListener {
        void onAdResult(String adSlotId, AbsAdContent absAdContent, BaseClickPresenter BaseClickPresenter);
    }
}
