package com.alrivik.feature.video.player.customize;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.alrivik.feature.video.web.WebMediaPlayer;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Customizes the web player for pages that name themselves through the video element's
 * "controls_type" hint ("cid:...,biz:..."), by a list of rules. The tree names no remote key for
 * the rules, so the list is empty and no page is customized. A rule matches when cid and biz are equal and, if it names a host, the page is on that host or
 * one of its subdomains. The first match's info is shown by the player as its page info.
 */
public final class PlayerCustomizer {

    private static final String TAG = "PlayerCustomizer";

    private static final class Holder {
        static final PlayerCustomizer INSTANCE = new PlayerCustomizer();
    }

    private PlayerCustomizer() {
    }

    public static PlayerCustomizer getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Applies the rule for cid and biz to player. Returns whether a rule matched; nothing changes
     * without one, or when cid or biz is empty.
     */
    public boolean applyCustomization(WebMediaPlayer player, String webUrl, String cid, String biz) {
        if (player == null || TextUtils.isEmpty(cid) || TextUtils.isEmpty(biz)) {
            return false;
        }
        String info = findInfo("", webUrl, cid, biz);
        if (info == null) {
            return false;
        }
        Log.i(TAG, "applyCustomization cid=" + cid + " biz=" + biz);
        player.applyPageInfo(info);
        return true;
    }

    /** The info of the first matching rule in config, or null. A malformed config matches nothing. */
    static String findInfo(String config, String webUrl, String cid, String biz) {
        if (TextUtils.isEmpty(config)) {
            return null;
        }
        try {
            JSONArray rules = new JSONArray(config);
            String host = hostOf(webUrl);
            for (int i = 0; i < rules.length(); i++) {
                JSONObject rule = rules.optJSONObject(i);
                if (rule == null) {
                    continue;
                }
                if (!TextUtils.equals(cid, rule.optString("cid")) || !TextUtils.equals(biz, rule.optString("biz"))) {
                    continue;
                }
                String ruleHost = rule.optString("host");
                if (!TextUtils.isEmpty(ruleHost) && !hostMatches(host, ruleHost)) {
                    continue;
                }
                return rule.optString("info", "");
            }
        } catch (Exception e) {
            Log.w(TAG, "bad customize config", e);
        }
        return null;
    }

    private static String hostOf(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        try {
            return Uri.parse(url).getHost();
        } catch (Exception e) {
            return null;
        }
    }

    private static boolean hostMatches(String host, String ruleHost) {
        if (TextUtils.isEmpty(host)) {
            return false;
        }
        String h = host.toLowerCase();
        String r = ruleHost.toLowerCase();
        return h.equals(r) || h.endsWith("." + r);
    }
}
