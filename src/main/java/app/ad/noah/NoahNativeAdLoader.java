/*
 * Chooses the ad slot for a native reader ad and asks AdManager2 to fetch it. The result reaches
 * the caller through a ZalriViaLoadCallback, or at once with no request when no slot is found.
 */
package app.ad.noah;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import adconfig.AdFeatureFlags;
import ad.load.AdExtraParams;
import ad.load.AdLoadListeners;

import app.ad.AdManager2;

import appcontext.AppContextHolder;

import cms.CmsConfig;

import com.uc.application.novel.ad.noah.base.ZalriViaType;
import com.uc.application.novel.adapter.NovelSDKEngine;

import reader.business.ReaderBusinessController;

public class NoahNativeAdLoader implements AdLoadListeners {

    public void loadNativeAd(AdLoadCallback loadCallback, ReaderBusinessController readerBusinessController) {
        // Each later source overrides the earlier one: the CMS value (default "10000411"), then
        // the event service's custom slot, then the short-novel slot. A short novel therefore
        // ignores any custom slot.
        var slotId = CmsConfig.getString("qk_novel_noah_sdk_slot_chapter_middle","10000411");
        if(NovelSDKEngine.getInstance().getEventService().hasCustomSlot()){
            slotId = NovelSDKEngine.getInstance().getEventService().getCustomSlotId();
        }
        var adType = ZalriViaType.FEEDAD;
        if(readerBusinessController != null && readerBusinessController.isShortNovel()){
            slotId = AdFeatureFlags.getShortNovelSlotId();
        }
        // Null counts as empty too. The caller still gets onAdLoaded, with a null request, so it
        // is not left waiting.
        if(TextUtils.isEmpty(slotId)){
            if(loadCallback != null){
                loadCallback.onAdLoaded(slotId,null,null);
            }
            if(AdFeatureFlags.enabled){
                Log.e("quark-noah","loadNativeAd slotId is empty!!!");
            }
            return;
        }

        adcallback.AdLoadCallback<AdExtraParams> adLoadCallback = new ZalriViaLoadCallback(this,slotId,adType,loadCallback);

        AdManager2.getInstance().fetchAd((Activity) AppContextHolder.getCurrentActivity(),slotId,adType,adLoadCallback);
    }
}
