/*
 * Static helpers for the home page search bar: its width and top position, a process-wide flag for
 * whether the voice bubble has been shown, and a throttled exposure report for the voice entry.
 */
package com.alrivik.feature.homepage;

import android.text.TextUtils;

import com.bririlin.browser.R;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.common.EvoVoiceSearchConfigHelper;
import com.alrivik.ui.resource.ResourceUtil;

import java.util.HashMap;

import app.util.AppContext;
import homeconfig.HomeLayoutConfig;
import appconfig.AppConfig;

public class HomePageSearchBarHelper {

    /**
     * Static, so once marked it stays set for the life of the process; nothing here resets it.
     */
    private static boolean voiceBubbleShown = false;

    private static long lastVoiceStatTime;

    /**
     * Screen width in pixels minus the horizontal margin dimension, e.g. a 1080 px screen with a
     * 64 px margin gives 1016.
     */
    public static int getSearchBarWidth() {
        return AppContext.getDisplayMetrics().widthPixels - (int) ResourceUtil.getDimension(R.dimen.homepage_searchbar_marginx);
    }

    public static int getSearchBarTop() {
        if (HomeLayoutConfig.isEnabled()) {
            HomePageElements from = HomePageProxyManager.getInstance().getHomePageElements();
            if (from != null && from.getSearchBar() != null) {
                return from.getSearchBar().getTop();
            }
        }
        // Falls back to a fixed 200 when the layout config is disabled or when the elements or
        // their search bar are null.
        return 200;
    }

    public static boolean isVoiceBubbleShown() {
        return voiceBubbleShown;
    }

    public static void markVoiceBubbleShown() {
        voiceBubbleShown = true;
    }

    public static void reportVoiceStat() {
        if (AppConfig.getInstance().getBoolean("setting_voice_assistant", true)
                && EvoVoiceSearchConfigHelper.INSTANCE.isSearchPreConnectReady()) {
            long now = System.currentTimeMillis();
            // Reports at most about once per 1000 ms; because of Math.abs, a clock set back by
            // more than a second also passes.
            if (Math.abs(now - lastVoiceStatTime) > 1000) {
                lastVoiceStatTime = now;
                HashMap<String, String> sf = new HashMap<>();
                sf.put("qk_asr", EvoVoiceSearchConfigHelper.INSTANCE.isDefaultAsrModel() ? "1" : "0");
                sf.put("voice_style", EvoVoiceSearchConfigHelper.INSTANCE.getVoiceSearchStyle());
                sf.put("bubble_text", HomeCameraBubbleController.getBubbleShowLocation() == HomepageConfig.BubbleShowLocation.VOICE ? HomeCameraBubbleController.getBubbleText():"" );
                // has_bubble is 1 only when the bubble text is non-empty and the bubble shows at
                // the voice location, matching bubble_text above.
                sf.put("has_bubble",TextUtils.isEmpty(HomeCameraBubbleController.getBubbleText()) || HomeCameraBubbleController.getBubbleShowLocation() != HomepageConfig.BubbleShowLocation.VOICE?"0":"1");
                StatAgent.onExposure(HomePageStatDef.VOICE_ENTRY_SHOW, sf);
            }
        }
    }

}
