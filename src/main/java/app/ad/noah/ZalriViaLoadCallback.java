/*
 * Turns one fetched ad into a ZalriViaRequest and hands it, with the slot id it was built for, to
 * the listener passed in by NoahNativeAdLoader.
 */
package app.ad.noah;

import adcallback.AdLoadCallback;
import ad.load.AdExtraParams;
import ad.load.AdLoadListeners;
import ad.request.ZalriViaRequest;

import com.uc.application.novel.ad.noah.base.ZalriViaType;

import java.util.ArrayList;

/**
 * Adapts a fetch result into a ZalriViaRequest for the load callback, always marked as non-Noah.
 */
class ZalriViaLoadCallback implements AdLoadCallback<AdExtraParams> {

    final String slotId;
    final AdLoadListeners.AdLoadCallback loadCallback;
    final ZalriViaType adType;


    ZalriViaLoadCallback(NoahNativeAdLoader loader,String slotId, ZalriViaType adType, AdLoadListeners.AdLoadCallback callback) {
        this.slotId = slotId;
        this.adType = adType;
        this.loadCallback = callback;
    }

    @Override
    public void onAdLoaded(AdExtraParams data) {
        AdExtraParams nativeAdInfoBase = data;


        var list = new ArrayList<AdExtraParams>();
        list.add(nativeAdInfoBase);
        var request = new ZalriViaRequest<AdExtraParams>();
        request.setSlotId(slotId);
        // Mode 0 marks a loaded ad and -1 a null result. adList still holds one entry either way,
        // since ArrayList keeps a null element.
        request.setAdMode(nativeAdInfoBase != null ?  0 : -1);
        request.adList = new ArrayList<>();
        request.adList.addAll(list);
        request.setAdType(adType);
        request.setNoah(false);
        // The listener gets the same slotId that the request carries, and null as the third
        // argument.
        loadCallback.onAdLoaded(slotId,request,null);
    }
}
