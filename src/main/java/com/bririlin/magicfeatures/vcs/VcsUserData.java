package com.bririlin.magicfeatures.vcs;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;
import com.uc.sdk.cms.data.BaseCMSBizData;

import org.json.JSONObject;

import java.util.HashSet;
import java.util.Set;

/**
 * One item of CMS "ucv_player_cloudsave_entry_whitelist": a whitelist of titles/sites for which the
 * "save to cloud drive" entry stays visible, for the users it targets. Targets are user types
 * ("1" new within 7 days, "2" others, "3" super/Z VIP, "4" paying) and optionally one user insight
 * key that must be present with a given value.
 */
public class VcsUserData extends BaseCMSBizData {

    /** Comma separated user types; empty targets every user. */
    @JSONField(name = "user_type")
    public String userType;

    /** Optional user insight key ... */
    public String insightKey;

    /** ... and the value it must have. */
    public String insightValue;

    /** Comma separated whitelist entries. */
    @JSONField(name = "white_list")
    public String whiteList;

    /**
     * True when this item targets the user: the user type is listed (or no types are listed), and
     * the insight key, if any, is present with the configured value. An unknown user (null type)
     * matches only items listing no types.
     */
    public boolean matchUserInsight(JSONObject insight, String type) {
        if (!TextUtils.isEmpty(userType)) {
            if (type == null || !split(userType).contains(type)) {
                return false;
            }
        }
        if (!TextUtils.isEmpty(insightKey)) {
            if (insight == null || !insight.has(insightKey)) {
                return false;
            }
            return insightValue == null || TextUtils.equals(insightValue, insight.optString(insightKey));
        }
        return true;
    }

    /** The whitelist as a set; null when none is configured. */
    public Set<String> getWhiteListSet() {
        return TextUtils.isEmpty(whiteList) ? null : split(whiteList);
    }

    private static Set<String> split(String text) {
        Set<String> set = new HashSet<>();
        for (String item : text.split(",")) {
            String trimmed = item.trim();
            if (!trimmed.isEmpty()) {
                set.add(trimmed);
            }
        }
        return set;
    }
}
