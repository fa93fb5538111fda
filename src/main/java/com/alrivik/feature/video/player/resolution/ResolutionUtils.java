package com.alrivik.feature.video.player.resolution;

import android.text.TextUtils;

import com.alrivik.feature.video.player.PlayerCallBackData;

import java.util.ArrayList;
import java.util.List;

/**
 * Helpers for the resolution lists of the player.
 * The values for which the tree names no remote key stay at their defaults.
 */
public final class ResolutionUtils {

    private ResolutionUtils() {
    }

    /** Gives the resolutions of the list their display names again (e.g. after a language change). */
    public static void refresh(List<Resolution> resolutions) {
        if (resolutions == null) {
            return;
        }
        for (Resolution resolution : resolutions) {
            if (resolution != null) {
                resolution.setLabel(ResolutionHelper.getInstance().getDisplayName(true, resolution.getName()));
            }
        }
    }

    /** Whether switching the resolution keeps playing without a break. */
    public static boolean isSmoothSwitchEnabled() {
        return true;
    }

    /** The resolution of the list with the same name as the given one, or null. */
    public static Resolution find(List<Resolution> resolutions, Resolution target) {
        if (resolutions == null || target == null || TextUtils.isEmpty(target.getName())) {
            return null;
        }
        for (Resolution resolution : resolutions) {
            if (resolution != null && target.getName().equals(resolution.getName())) {
                return resolution;
            }
        }
        return null;
    }

    /**
     * The resolutions the player can offer: those with a play URL, and without the VIP ones when
     * a trial filter applies to the list.
     */
    public static List<Resolution> filter(PlayerCallBackData data, List<Resolution> resolutions) {
        List<Resolution> result = new ArrayList<>();
        if (resolutions == null) {
            return result;
        }
        for (Resolution resolution : resolutions) {
            if (resolution != null && !TextUtils.isEmpty(resolution.getUrl())) {
                result.add(resolution);
            }
        }
        if (data != null && data.getTrialStatus() != PlayerCallBackData.TrialStatus.ON_TRAIL
                && ResolutionHelper.needTrialFilter(result) && !data.isPayGuideSupported()) {
            ResolutionHelper.applyTrialFilter(result);
        }
        return result;
    }

    /** The resolution named defaultName; else the first of the list; null for an empty list. */
    public static Resolution selectDefault(List<Resolution> resolutions, String defaultName) {
        if (resolutions == null || resolutions.isEmpty()) {
            return null;
        }
        if (!TextUtils.isEmpty(defaultName)) {
            for (Resolution resolution : resolutions) {
                if (defaultName.equals(resolution.getName())) {
                    return resolution;
                }
            }
        }
        return resolutions.get(0);
    }
}
