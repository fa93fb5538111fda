package com.alrivik.feature.video.player.resolution;

import android.text.TextUtils;

import com.alrivik.feature.video.player.PlayerCallBackData;
import com.bririlin.kmp.kmp_clouddrive.video.util.QualityLabels;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Resolution list helpers of the player: display names, the list shown in the panels and the
 * filter that removes the VIP resolutions a non-VIP user may only try.
 * The values for which the tree names no remote key stay at their defaults.
 */
public final class ResolutionHelper {

    private static final ResolutionHelper INSTANCE = new ResolutionHelper();

    private ResolutionHelper() {
    }

    public static ResolutionHelper getInstance() {
        return INSTANCE;
    }

    /** Whether cloud resolutions (and their trial) are switched on. */
    public static boolean isSupported() {
        return true;
    }

    /**
     * The name shown for a resolution name: the quality word (e.g. "超清") when quality is true,
     * else the size (e.g. "1080P"). An unknown name is shown as it is.
     */
    public String getDisplayName(boolean quality, String name) {
        if (TextUtils.isEmpty(name)) {
            return "";
        }
        Map<String, String> names = quality ? QualityLabels.INSTANCE.getQualityNames()
                : QualityLabels.INSTANCE.getResolutionNames();
        String label = names.get(name);
        if (label == null) {
            label = names.get(name.toLowerCase());
        }
        return label != null ? label : name;
    }

    /** True when the list has VIP resolutions next to free ones, so a trial can be offered. */
    public static boolean needTrialFilter(List<Resolution> resolutions) {
        if (resolutions == null || resolutions.isEmpty()) {
            return false;
        }
        boolean hasVip = false;
        boolean hasFree = false;
        for (Resolution resolution : resolutions) {
            if (resolution == null) {
                continue;
            }
            if (resolution.isVip()) {
                hasVip = true;
            } else {
                hasFree = true;
            }
        }
        return hasVip && hasFree;
    }

    /** Removes the VIP resolutions from the list, in place. */
    public static void applyTrialFilter(List<Resolution> resolutions) {
        if (resolutions == null) {
            return;
        }
        Iterator<Resolution> it = resolutions.iterator();
        while (it.hasNext()) {
            Resolution resolution = it.next();
            if (resolution != null && resolution.isVip()) {
                it.remove();
            }
        }
    }

    /** Gives every resolution of the list that has no label its display name; returns the list. */
    public static List<Resolution> fillResolutionNames(PlayerCallBackData data, List<Resolution> resolutions) {
        if (resolutions == null) {
            return new ArrayList<>();
        }
        for (Resolution resolution : resolutions) {
            if (resolution != null && TextUtils.isEmpty(resolution.getLabel())) {
                resolution.setLabel(INSTANCE.getDisplayName(true, resolution.getName()));
            }
        }
        return resolutions;
    }

    /**
     * The resolutions the panel shows: those with a name, without Dolby Vision when the player
     * has it switched off.
     */
    public static List<Resolution> getDisplayResolutions(PlayerCallBackData data) {
        List<Resolution> result = new ArrayList<>();
        if (data == null || data.getResolutionList() == null) {
            return result;
        }
        for (Resolution resolution : data.getResolutionList()) {
            if (resolution == null || TextUtils.isEmpty(resolution.getName())) {
                continue;
            }
            if (resolution.isDolbyVision() && !data.isDolbyVisionEnabled()) {
                continue;
            }
            result.add(resolution);
        }
        return result;
    }
}
