/*
 * Builds a single URL from a CMS setting, using a built-in template whenever CMS does not supply a
 * value.
 */
package com.alrivik.feature.study.home;

import com.uc.sdk.cms.CMSService;

import urlutil.StringCrypto;

public class ScankBeginnerUrlUtil {

    /**
     * 从 CMS 读取新手引导页地址，再依次填入 subtab、guide_entry 和 entry 参数
     */
    public static String getScankBeginnerUrl(String extra, String subTab) {
        // The default template has placeholder values for entry, trytab, subtab and guide_entry.
        // The next lines overwrite all of them except trytab.
        String url = CMSService.getInstance().getParamConfig("cms_meltabex_beginner_url",
                "https://page.example/blm/scank-beginner-try-801/index?uc_biz_str=S%3Acustom%7COPT%3ABACK_BTN_STYLE%400%7COPT%3ASAREA%400%7COPT%3AIMMERSIVE%401%7Cqk_enable_gesture%3Afalse%7COPT%3AS_BAR_MODE%400%7COPT%3AW_PAGE_REFRESH%400%7COPT%3Aqk_long_clk%400&entry=xxx&trytab=xxx&subtab=xxx&guide_entry=xxx");
        url = StringCrypto.setParam(url, "subtab", subTab);
        url = StringCrypto.setParam(url, "guide_entry", extra);
        // The entry parameter is always set to "visual", whatever the CMS value contained.
        url = StringCrypto.setParam(url, "entry", "visual");
        return url;
    }
}
