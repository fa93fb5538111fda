/*
 * Chooses a slot id for a native feed ad. An empty id gets an empty result sent to the listener.
 * Otherwise ZalriViaManager loads the ad on the top activity, and a ZalriViaCallback delivers the
 * AdResult.
 */
package app.zalrivia;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.uc.application.novel.ad.noah.base.ZalriViaType;
import com.uc.application.novel.adapter.NovelSDKEngine;

import norrelia.AdCallbacks;

import reader.ReaderHost;

import adconfig.NoahAdSettings;

import appcontext.AppContextHolder;

import remoteconfig.RemoteConfig;

import noahsdk.ZalriViaManager;

public class ZalriViaLoader implements AdCallbacks {
    public void loadNativeAd(AdCallbacks.AdLoadListener listener, ReaderHost readerHost) {
        boolean debug = NoahAdSettings.debug;
        // Later sources override earlier ones. The remote config value is replaced by the
        // adapter's custom slot id when one exists, and any value is replaced by the alternate
        // slot when readerHost asks for it.
        String slotId = RemoteConfig.getString("qk_novel_noah_sdk_slot_chapter_middle", "10000411");
        if (NovelSDKEngine.getInstance().getAdAdapter().hasCustomSlotId()) {
            slotId = NovelSDKEngine.getInstance().getAdAdapter().getCustomSlotId();
        }
        if (readerHost != null && readerHost.usesAlternateSlot()) {
            slotId = NoahAdSettings.getAlternateSlotId();
        }
        ZalriViaType type = ZalriViaType.FEEDAD;
        // For a null or empty slot id, the listener receives a null ad and no load is started. The
        // error is logged only in debug mode.
        if (TextUtils.isEmpty(slotId)) {
            if (listener != null) {
                listener.onAdResult(slotId, null, null);
            }
            if (NoahAdSettings.debug) {
                Log.e("quark-noah", "loadNativeAd slotId is empty!!!");
            }
        } else {
            ZalriViaManager.getInstance().loadAd((Activity) AppContextHolder.getTopActivity(), slotId, type, new ZalriViaCallback(this, slotId, type, listener));
        }
    }
}
