package com.alrivik.feature.video.cloudcms.bartips;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * A tip shown on the player's title bar (cloud-drive tips, operation and reward tips, activity
 * entries). It is parsed from the tips JSON of the cloud config or built by hand, so its fields are
 * public and it keeps a no-argument constructor.
 */
public class TipsData {

    public static final String FROM_CLOUD = "cloud";
    public static final String FROM_OP = "op";

    private static final int DEFAULT_BG_COLOR = 0xCC000000;

    /** The text of the tip. */
    public String text;
    /** A second line under the text. */
    public String subtitle;
    /** The url opened when the tip is tapped. */
    public String url;
    /** The icon: a url or a local path. */
    public String img;
    /** The icon unpacked to a local file. */
    public String imgPath;
    /** The image of the capsule-shaped activity entry. */
    public String capsuleImage;
    /** The colours of the background gradient, left-top and right-bottom ("#RRGGBB" or "#AARRGGBB"). */
    public String bgLt;
    public String bgRb;
    /** The text reported with the tip's stats. */
    public String statText;
    /** Where the tip comes from: "cloud", "op", "reward" ... */
    public String dataFrom;
    /** The player the tip was loaded for: "clouddrive" or "web". */
    public String playFrom;
    /** For a tip from the CMS: its resource code, data id and app key. */
    public String resCode;
    public String dataId;
    public String appKey;
    /** Whether the default cloud-config tip may replace this one. */
    public boolean useCmsDefault;
    /** The raw data handed back to the entry's owner when it is tapped. */
    public Map<String, Object> data;

    public TipsData() {
    }

    public boolean isFromCloud() {
        return TextUtils.equals(dataFrom, FROM_CLOUD);
    }

    /** A tip can be shown when it has a text. */
    public boolean isValid() {
        return !TextUtils.isEmpty(text);
    }

    /** The stat arguments of the tip. */
    public Map<String, String> getArgs() {
        Map<String, String> args = new HashMap<>();
        args.put("tips_text", statText != null ? statText : (text != null ? text : ""));
        args.put("tips_from", dataFrom != null ? dataFrom : "");
        return args;
    }

    /** The background: a left-top to right-bottom gradient of bgLt and bgRb with rounded corners. */
    public Drawable getBgDrawable(int cornerRadius) {
        int start = parseColor(bgLt, DEFAULT_BG_COLOR);
        int end = parseColor(bgRb, start);
        GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.TL_BR, new int[]{start, end});
        drawable.setCornerRadius(cornerRadius);
        return drawable;
    }

    private static int parseColor(String color, int fallback) {
        if (TextUtils.isEmpty(color)) {
            return fallback;
        }
        try {
            return Color.parseColor(color.startsWith("#") ? color : "#" + color);
        } catch (IllegalArgumentException e) {
            return fallback;
        }
    }

    /** One image layer of a capsule entry, placed at x, y with its size. */
    public static class CapsuleImageLayer {
        public String image;
        public int x;
        public int y;
        public int width;
        public int height;

        public CapsuleImageLayer() {
        }
    }
}
