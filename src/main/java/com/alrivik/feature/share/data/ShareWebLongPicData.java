package com.alrivik.feature.share.data;

import java.util.List;
import java.util.Map;

/**
 * What a page asks for when it shares itself as one long picture: which part of the page to
 * capture and how, what the share panel shows, where the joined picture's QR code points, and the
 * values sent along with the statistics.
 */
public class ShareWebLongPicData {

    /** Size of the theme image on the picture, in dp. */
    public static class ThemeImgParams {
        public float width;
        public float height;
    }

    /** The element of the page to capture; null or empty for the whole page. */
    public String domId;
    /** Captures at full resolution. */
    public boolean highQuality;
    /** 0 shares the capture as it is; 1 puts it before the joined footer, any other value after. */
    public int jointArea;
    /** Background colour of the joined part, e.g. "#FFFFFF". */
    public String jointBgColor;
    /** The url the QR code on the picture leads to. */
    public String qrCodeUrl;
    public String themeImgUrl;
    public ThemeImgParams themeImgParams;

    /** 1 shows the universal share panel, other values the long picture dialog. */
    public int panelStyle;
    public String panelTitle;
    public String panelSubTitle;
    public String shareTitle;
    /** Names of the share targets to offer, in order; null or empty for the default ones. */
    public List<String> target;

    /** Where the share started, e.g. "web". */
    public String source;
    /** Tells the page when the user cancels. */
    public boolean sendCancelMessage;
    /** Extra parameters passed on to the share. */
    public Map<String, String> extInfo;
    /** Extra values sent with every statistic of this share. */
    public Map<String, String> statInfo;
}
