/*
 * Turns a loaded ad object into an AdResult for the listener. The object is cast to ExtraParams
 * and wrapped in a one-element adList. The result is tagged with the slot id and ad type and
 * marked as not Noah.
 */
package app.zalrivia;

import com.uc.application.novel.ad.noah.base.ZalriViaType;

import java.util.ArrayList;

import adcallback.AdLoadCallback;
import admodel.AdResult;
import norrelia.AdCallbacks;
import norrelia.ExtraParams;

class ZalriViaCallback implements AdLoadCallback {
    final ZalriViaType adType;
    final AdCallbacks.AdLoadListener callback;
    final String slotId;

    ZalriViaCallback(ZalriViaLoader loader, String slot, ZalriViaType adType, AdCallbacks.AdLoadListener callback) {
        this.slotId = slot;
        this.adType = adType;
        this.callback = callback;
    }

    @Override
    public void onAdLoaded(Object o) {
        ExtraParams extra = (ExtraParams) o;
        AdResult ad = new AdResult<>();
        ArrayList list = new ArrayList<>();
        list.add(extra);
        String slot = this.slotId;
        ad.setSlotId(slot);
        // Ad mode is 0 when an ExtraParams arrived and -1 when it is null. The null is still
        // added, so adList always holds exactly one element.
        ad.setAdMode(extra != null ? 0 : -1);
        ArrayList adList = new ArrayList<>();
        ad.adList = adList;
        adList.addAll(list);
        ad.setAdType(this.adType);
        ad.setNoah(false);
        if (this.callback != null) {
            this.callback.onAdResult(slot, ad, null);
        }
    }
}
