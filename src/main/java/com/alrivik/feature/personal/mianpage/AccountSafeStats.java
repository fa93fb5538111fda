/*
 * Declares the statistic events reported from the page_account_safe page, each built once as a
 * static constant through a StatEvent factory from a page name, an event name and a three-part
 * StrUtil.concat3 value. Two helpers sit beside the constants: one reports a content click through
 * CloudDriveStats, and the other builds a parameter map that starts from fixed clouddrive/account
 * entries and lets the caller's entries override them.
 */
package com.alrivik.feature.personal.mianpage;

import com.alrivik.feature.clouddrive.CloudDriveStats;

import java.util.HashMap;
import java.util.Map;

import stat.StatEvent;
import app.camera.contract.StrUtil;

public class AccountSafeStats {
    /**
     * The ofWithArg events pass "clouddrive" as a fourth argument. The ofBasic events further down
     * take only the page, event name and concat3 value.
     */
    public static final StatEvent tipsClickStat = StatEvent.ofWithArg(
        "page_account_safe",
        "tips_click",
        StrUtil.concat3("account_safe", "tips", "click"),
        "clouddrive"
    );

    public static final StatEvent moreClickStat = StatEvent.ofWithArg(
        "page_account_safe",
        "accountsafe_more_click",
        StrUtil.concat3("account_safe", "more", "0"),
        "clouddrive"
    );

    public static final StatEvent morePopupDisplayStat = StatEvent.ofWithArg(
        "page_account_safe",
        "accountsafe_more_popup_display",
        StrUtil.concat3("account_safe", "more", "popup"),
        "clouddrive"
    );

    /**
     * The popup display, cancel and appeal events share the same concat3 value ("account_safe",
     * "more", "popup"). Only their event names tell them apart.
     */
    public static final StatEvent moreCancelStat = StatEvent.ofWithArg(
            "page_account_safe",
            "more_popup_cancel_click",
            StrUtil.concat3("account_safe", "more", "popup"),
            "clouddrive"
    );

    public static final StatEvent moreAppealStat = StatEvent.ofWithArg(
        "page_account_safe",
        "more_popup_appeal_click",
        StrUtil.concat3("account_safe", "more", "popup"),
        "clouddrive"
    );

    //配置项点击上报
    public static final StatEvent signatureStat = StatEvent.ofBasic(
        "page_account_safe",
        "signature_click",
        StrUtil.concat3("account_safe", "personfile", "signature"));

    public static final StatEvent constellationStat = StatEvent.ofBasic(
        "page_account_safe",
        "constellation_setting_click",
        StrUtil.concat3("account_safe", "personfile", "constellation_setting"));

    public static final StatEvent alipayListStat = StatEvent.ofBasic(
        "page_account_safe",
        "list_alipay",
        StrUtil.concat3("account_safe", "list", "alipay"));

    public static final StatEvent taobaoListStat = StatEvent.ofBasic(
        "page_account_safe",
        "list_taobao",
        StrUtil.concat3("account_safe", "list", "taobao"));

    static {
        StatEvent.ofBasic(
            "page_account_safe",
            "list_otheraccount",
            StrUtil.concat3("account_safe", "list", "otheraccount"));
    }

    public static final StatEvent phoneListStat = StatEvent.ofBasic(
        "page_account_safe",
        "list_phone",
        StrUtil.concat3("account_safe", "list", "phone"));

    public static final StatEvent contentClickStat = StatEvent.ofWithArg(
        "page_account_safe",
        "setting_content_click",
        StrUtil.concat3("account_safe", "content", "click"),
        "clouddrive"
    );

    /**
     * Puts the content under the key "content_click" and reports it with contentClickStat. A null
     * content is stored as is, because HashMap accepts null values.
     */
    public static void sendContentClick(String content) {
        Map<String,String> map = new HashMap<>();
        map.put("content_click",content);
        CloudDriveStats.reportEvent(contentClickStat,map);
    }

    /**
     * The map starts with ev_ct=clouddrive and ev_sub=account, then the caller's entries are
     * copied over it, so a caller key wins. For example, {ev_sub=x, a=1} gives {ev_ct=clouddrive,
     * ev_sub=x, a=1}. A null or empty input returns just the two defaults, always in a new map.
     */
    public static Map<String,String> buildCloudDriveParams (Map<String,String> paramMap) {
        Map<String, String> params = new HashMap<>();
        params.put("ev_ct","clouddrive");
        params.put("ev_sub","account");
        if (paramMap != null && !paramMap.isEmpty()) {
            params.putAll(paramMap);
        }
        return params;
    }

}
