package com.alrivik.feature.discoverynavigation.lottienavicms;

import android.text.TextUtils;

import java.util.LinkedHashSet;
import java.util.Set;

import appconfig.AppConfig;

/**
 * The lottie icons of the "choice" (jingxuan) navigation entry: how often each was shown and
 * whether it was clicked, kept in the local AppConfig. The tree names no remote key for the lottie
 * list, so no lottie is configured until one is shown; refresh drops the clicked ones.
 */
public class ChoiceNaviLottieCMSModel {

    private static final String KEY_LOTTIE_SHOWN = "choice_navi_lottie_shown_";
    private static final String KEY_LOTTIE_CLICKED = "choice_navi_lottie_clicked_";

    /** Lottie ids shown and not clicked yet. */
    private final Set<String> mActiveLottieIds = new LinkedHashSet<>();

    public void refresh() {
        mActiveLottieIds.removeIf(ChoiceNaviLottieCMSModel::isLottieClicked);
    }

    public void onLottieDisplayed(String lottieId) {
        if (TextUtils.isEmpty(lottieId)) {
            return;
        }
        String key = KEY_LOTTIE_SHOWN + lottieId;
        AppConfig.getInstance().setInt(key, AppConfig.getInstance().getInt(key, 0) + 1);
        if (!isLottieClicked(lottieId)) {
            mActiveLottieIds.add(lottieId);
        }
    }

    public void onLottieClicked(String lottieId, String url) {
        if (TextUtils.isEmpty(lottieId)) {
            return;
        }
        AppConfig.getInstance().setBoolean(KEY_LOTTIE_CLICKED + lottieId, true);
        mActiveLottieIds.remove(lottieId);
    }

    public static boolean isLottieClicked(String lottieId) {
        return AppConfig.getInstance().getBoolean(KEY_LOTTIE_CLICKED + lottieId, false);
    }
}
