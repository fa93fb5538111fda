package com.alrivik.feature.homepage.operation.ainavilottie;

import android.text.TextUtils;

import com.alrivik.feature.navigation.view.AiToolWidget;
import com.alrivik.feature.navigation.view.NaviOpsLayer;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import appcontext.AppContextHolder;
import fv2.KeyValueStore;
import launcher.LauncherGridView2;

/**
 * Operation animations (lottie) over the home AI tools. A click on a tool whose animation shows
 * ends the animation and is counted for that tool's fatigue: the day of the last click and the
 * clicks of that day and of all time, kept in a local preference file.
 */
public final class AiNaviLottieOperation {

    public static final AiNaviLottieOperation INSTANCE = new AiNaviLottieOperation();

    private static final String SP_FILE = "ai_navi_lottie_fatigue";

    private WeakReference<NaviOpsLayer> opsLayerRef = new WeakReference<>(null);

    private AiNaviLottieOperation() {
    }

    /** Counts a click on the tool bizId while its animation showed, and ends that animation. */
    public void updateFatigueDate(String bizId, AiToolWidget widget, LauncherGridView2 view) {
        if (TextUtils.isEmpty(bizId)) {
            return;
        }
        String today = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        String lastDay = KeyValueStore.getString(AppContextHolder.getContext(), SP_FILE, bizId + "_click_day", "");
        int dayClicks = TextUtils.equals(today, lastDay)
                ? KeyValueStore.getInt(AppContextHolder.getContext(), SP_FILE, bizId + "_click_times_day", 0) : 0;
        int totalClicks = KeyValueStore.getInt(AppContextHolder.getContext(), SP_FILE, bizId + "_click_times", 0);
        KeyValueStore.putString(AppContextHolder.getContext(), SP_FILE, bizId + "_click_day", today);
        KeyValueStore.putInt(AppContextHolder.getContext(), SP_FILE, bizId + "_click_times_day", dayClicks + 1);
        KeyValueStore.putInt(AppContextHolder.getContext(), SP_FILE, bizId + "_click_times", totalClicks + 1);

        if (widget != null) {
            widget.setOpsAnimShowing(false);
        }
        if (view != null && view.getNaviOpsLayer() != null) {
            opsLayerRef = new WeakReference<>(view.getNaviOpsLayer());
        }
        clearLottie(bizId);
    }

    /** Removes the animation shown over the tool bizId, if any. */
    public void clearLottie(String bizId) {
        NaviOpsLayer layer = opsLayerRef.get();
        if (layer != null && layer.isShowingOps(bizId)) {
            layer.hideOps(bizId);
        }
    }
}
