package com.alrivik.feature.clouddrive.sold;

import android.text.TextUtils;
import android.text.format.DateFormat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alrivik.feature.clouddrive.member.MemberModel;
import com.alrivik.feature.video.cloudcms.sold.SoldConfigData;


/**
 * The cloud config of the super VIP sale shown on the player: whether it is on, the price, the
 * thresholds, and the texts of each member case (new user, monthly first package, expiring soon,
 * renewal failed, expired). The config is a JSON object under one CMS key, parsed again whenever
 * its text changes.
 * The values for which the tree names no remote key stay at their defaults.
 */
public final class SoldConfigHelper {
    /** The expiring-soon window when the config names none: 3 days in ms. */
    private static final long DEFAULT_REMAINING_THRESHOLD = 3L * 24 * 60 * 60 * 1000;

    private static String sConfigText;
    private static JSONObject sConfig = new JSONObject();

    private SoldConfigHelper() {
    }

    private static synchronized JSONObject config() {
        String text = "";
        if (!TextUtils.equals(text, sConfigText)) {
            sConfigText = text;
            JSONObject parsed = null;
            try {
                parsed = TextUtils.isEmpty(text) ? null : JSON.parseObject(text);
            } catch (Throwable ignored) {
            }
            sConfig = parsed != null ? parsed : new JSONObject();
        }
        return sConfig;
    }

    /** Whether the sale is switched on ("enable" is "1" or true). */
    public static boolean isSoldEnabled() {
        String enable = config().getString("enable");
        return "1".equals(enable) || "true".equalsIgnoreCase(enable);
    }

    public static boolean isEnabled() {
        return isSoldEnabled();
    }

    /** The price to show: the one the server quoted, else the configured one; null when neither. */
    public static String getPrice() {
        String real = getRealPrice();
        if (!TextUtils.isEmpty(real)) {
            return real;
        }
        String price = config().getString("price");
        return TextUtils.isEmpty(price) ? null : price;
    }

    /** The price the server quoted for this account, or null until it has been loaded. */
    public static String getRealPrice() {
        return SoldStateManager.getInstance().getRealPrice();
    }

    /** The trial length text (for example "7天") that a label's %s takes. */
    public static String getTrialTime() {
        String trial = config().getString("trial_time");
        return trial == null ? "" : trial;
    }

    public static String getLabelArg() {
        return getTrialTime();
    }

    /** The super VIP expiry (or auto renewal) time of the account. */
    public static long getSuperVipExpAt() {
        return MemberModel.getInstance().getSuperVipExpAt();
    }

    /** The expiry date as text, for a subtitle's %s; empty without one. */
    public static String getSubtitleFormatArg() {
        long expAt = getSuperVipExpAt();
        if (expAt <= 0) {
            return "";
        }
        return DateFormat.format("yyyy-MM-dd", expAt).toString();
    }

    /** How long before expiry a closed subscription counts as expiring soon (same unit as the expiry time). */
    public static long getRemainingThreshold() {
        Long threshold = config().getLong("remaining_threshold");
        return threshold != null && threshold > 0 ? threshold : DEFAULT_REMAINING_THRESHOLD;
    }

    public static long getExpiringSoonThreshold() {
        return getRemainingThreshold();
    }

    private static SoldConfigData.CommonData caseData(String key) {
        SoldConfigData.CommonData data = new SoldConfigData.CommonData();
        JSONObject cases = config().getJSONObject("cases");
        JSONObject c = cases != null ? cases.getJSONObject(key) : null;
        if (c != null) {
            data.title = c.getString("title");
            data.subtitle = c.getString("subtitle");
            data.label = c.getString("label");
        }
        return data;
    }

    /** The texts for a user who never had the super VIP. */
    public static SoldConfigData.CommonData getNewUserCommonData() {
        return caseData("new_user");
    }

    public static SoldConfigData.CommonData getFirstSoldData() {
        return getNewUserCommonData();
    }

    /** The texts for a member on the first monthly package. */
    public static SoldConfigData.CommonData getMonthOnceCommonData() {
        return caseData("month_once");
    }

    public static SoldConfigData.CommonData getMonthOnceData() {
        return getMonthOnceCommonData();
    }

    /** The texts for a closed subscription that is about to expire. */
    public static SoldConfigData.CommonData getExpiredCommonData() {
        return caseData("expiring");
    }

    public static SoldConfigData.CommonData getExpiringSoonData() {
        return getExpiredCommonData();
    }

    /** The texts for a failed renewal (frozen subscription). */
    public static SoldConfigData.CommonData getFreezeCommonData() {
        return caseData("freeze");
    }

    public static SoldConfigData.CommonData getRenewalFailedData() {
        return getFreezeCommonData();
    }

    /** The texts for an expired (terminated) subscription. */
    public static SoldConfigData.CommonData getTerminatedCommonData() {
        return caseData("terminated");
    }

    public static SoldConfigData.CommonData getExpiredData() {
        return getTerminatedCommonData();
    }
}
