/*
 * Decides whether a page URL may be saved by matching its host against two semicolon-separated
 * lists read from CMS config. The checks run in order: a whitelist match allows the save, a
 * reader-mode URL is refused, a blacklist match refuses, and anything left is allowed. Each list
 * is loaded on first use and cached in a static field.
 */
package com.alrivik.feature.webwindow.evmeza;

import android.text.TextUtils;

import com.uc.sdk.cms.CMSService;
import com.ucweb.common.util.network.URLUtil;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import urlparams.ReaderUrlParams;

public class EvmeZaUrlFilter {

    /**
     * Null until the first lookup, then reused, so config changes after loading are not read
     * again.
     */
    private static Set<String> blackList;
    private static Set<String> whiteList;

    public static boolean isSaveAllowed(String url) {
        // url 不可为空
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        // 排除未知URL
        final String key = URLUtil.getHost(url);
        if (TextUtils.isEmpty(key)) {
            return false;
        }
        // 优选使用白名单
        if (whiteList == null) {
            String paramConfig = CMSService.getInstance().getParamConfig("evmeza_white_list", "");
            HashSet<String> set = new HashSet<>();
            if (!TextUtils.isEmpty(paramConfig)) {
                // For example, "a.com;b.org" yields the entries a.com and b.org.
                Collections.addAll(set, paramConfig.split(";"));
            }
            whiteList = set;
        }
        for (String whiteItem : whiteList) {
            // Substring match on the host, not equality: host m.a.com matches entry a.com.
            if (key.contains(whiteItem)) {
                return true;
            }
        }
        // 不在白名单内的阅读模式 URL 不允许保存
        if (ReaderUrlParams.isReaderUrl(url)) {
            return false;
        }
        // 查询黑名单
        if (blackList == null) {
            String paramConfig = CMSService.getInstance().getParamConfig("evmeza_black_list", "");
            HashSet<String> set = new HashSet<>();
            if (!TextUtils.isEmpty(paramConfig)) {
                Collections.addAll(set, paramConfig.split(";"));
            }
            blackList = set;
        }
        for (String blackItem : blackList) {
            if (key.contains(blackItem)) {
                return false;
            }
        }
        // 默认可抄录
        return true;
    }

}
