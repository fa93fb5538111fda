package com.alrivik.feature.video.player.resolution;

import android.text.TextUtils;

import com.bririlin.kmp.kmp_clouddrive.video.util.QualityLabels;

import java.util.HashMap;
import java.util.Map;

/**
 * The texts the player shows for a resolution name: title, size subtitle, description, entry
 * title, the VIP style and the tip after a switch. Names without texts are not supported.
 */
public final class ResolutionManager {

    /** No VIP mark. */
    public static final int VIP_STYLE_NONE = 0;
    /** Marked as a VIP resolution. */
    public static final int VIP_STYLE_VIP = 1;
    /** Marked as an SVIP resolution. */
    public static final int VIP_STYLE_SVIP = 2;

    private static final ResolutionManager INSTANCE = new ResolutionManager();

    private final Map<String, String> descs = new HashMap<>();
    private final Map<String, Integer> vipStyles = new HashMap<>();

    private ResolutionManager() {
        descs.put("low", "省流量");
        descs.put("normal", "标准画质");
        descs.put("high", "清晰流畅");
        descs.put("super", "高清细腻");
        descs.put("2k", "超高清");
        descs.put("4k", "极致清晰");
        descs.put("raw", "原始画质");
        vipStyles.put("super", VIP_STYLE_VIP);
        vipStyles.put("2k", VIP_STYLE_SVIP);
        vipStyles.put("4k", VIP_STYLE_SVIP);
        vipStyles.put("raw", VIP_STYLE_SVIP);
    }

    public static ResolutionManager getInstance() {
        return INSTANCE;
    }

    private static String key(String name) {
        return name == null ? "" : name.toLowerCase();
    }

    /** Whether the player has texts for this resolution name. */
    public boolean isSupported(String name) {
        return !TextUtils.isEmpty(name) && QualityLabels.INSTANCE.getQualityNames().containsKey(key(name));
    }

    /** The quality word (e.g. "超清") when quality is true, else the size (e.g. "1080P"). */
    public String title(boolean quality, String name) {
        return ResolutionHelper.getInstance().getDisplayName(quality, key(name));
    }

    /** The size shown under the title, e.g. "1080P"; "" when unknown. */
    public String subtitle(String name) {
        String size = QualityLabels.INSTANCE.getResolutionNames().get(key(name));
        return size != null ? size : "";
    }

    /** A short description of the resolution; "" when there is none. */
    public String desc(boolean quality, String name) {
        String desc = descs.get(key(name));
        return desc != null ? desc : "";
    }

    /** The title of the resolution entry button. */
    public String entryTitle(boolean quality, String name) {
        return title(quality, name);
    }

    public int vipStyle(boolean quality, String name) {
        Integer style = vipStyles.get(key(name));
        return style != null ? style : VIP_STYLE_NONE;
    }

    public String getResolutionTitle(boolean quality, String name) {
        return title(quality, name);
    }

    /** The label of a resolution: its title with the size, e.g. "超清 1080P". */
    public String getResolutionLabel(boolean quality, String name) {
        String title = title(quality, name);
        String size = subtitle(name);
        return TextUtils.isEmpty(size) || size.equals(title) ? title : title + " " + size;
    }

    /** The title used for a resolution's play source; the original source is "原画". */
    public String getUrl(boolean original, String name) {
        if (original) {
            return QualityLabels.INSTANCE.getQualityNames().get("raw");
        }
        return title(true, name);
    }

    /** The tip shown after switching to the resolution. */
    public String getSwitchTips(boolean quality, String name) {
        return "已切换至" + title(quality, name) + "画质";
    }
}
