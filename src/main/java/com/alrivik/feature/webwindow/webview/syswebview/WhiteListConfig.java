/*
 * Decides whether a URL's host may open in the system web window. The host keywords come from
 * remote CMS config, and three fixed hosts are used until any config arrives. The config is
 * fetched lazily on the first check, and a listener registered at that point replaces it whenever
 * non-empty config is pushed.
 */
package com.alrivik.feature.webwindow.webview.syswebview;

import android.net.Uri;

import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSData;
import com.uc.sdk.cms.data.CMSMultiData;
import com.uc.sdk.cms.listener.MultiDataConfigListener;

import util.StringUtils2;
import urlutil.StringCrypto;

import java.util.List;
import java.util.Locale;

public class WhiteListConfig implements MultiDataConfigListener<SysWebViewUrlConfData> {
    private SysWebViewUrlConfData urlConfig;
    private boolean loaded = false;


    WhiteListConfig() {
    }

    public boolean isWhiteListed(String url) {
        synchronized (this) {
            // The lock makes the first fetch and the listener registration run once, even when
            // several threads check at the same moment.
            if (!loaded) {
                CMSData config = CMSService.getInstance().getMultiDataConfig("cms_syswebview_white_list_config", SysWebViewUrlConfData.class);
                if (config != null && config.getBizDataList() != null && !config.getBizDataList().isEmpty()) {
                    urlConfig = (SysWebViewUrlConfData) config.getBizDataList().get(0);
                }
                CMSService.getInstance().addMultiDataConfigListener("cms_syswebview_white_list_config", true, this);
                loaded = true;
            }
        }

        // Read once into a local so all checks below see one config, even if onMultiDataChanged
        // swaps the field meanwhile.
        SysWebViewUrlConfData urlConf = urlConfig;
        if (urlConf == null) {
            return isHostOf(url, "diandu.mypep.cn") || isHostOf(url, "dianducs.mypep.cn") || isHostOf(url, "rjdiandu.mypep.cn");
        }

        List<SysWebViewUrlConfData.UrlConfPrexfixListBean> nList = urlConf.keywordList;
        // Once config is present, an empty or invalid URL or an empty keyword list matches
        // nothing, and the fixed hosts no longer apply.
        if (StringUtils2.isEmpty(url) || !StringCrypto.isValidUrl(url) || nList == null || nList.isEmpty()) {
            return false;
        }
        for (SysWebViewUrlConfData.UrlConfPrexfixListBean bean : nList) {
            if (bean != null && StringUtils2.isNotEmpty(bean.keyword)) {
                if (isHostOf(url, bean.keyword.toLowerCase(Locale.ROOT))) {
                    return true;
                }
            }
        }

        return false;
    }

    private static boolean isHostOf(String url, String domain) {
        if (StringUtils2.isEmpty(url)) {
            return false;
        }
        String host = Uri.parse(url).getHost();
        if (host == null) {
            return false;
        }
        host = host.toLowerCase(Locale.ROOT);
        // Matches the host itself or any subdomain. For the domain example.com, host a.example.com
        // passes through the dot suffix, while badexample.com does not.
        return host.equals(domain) || host.endsWith("." + domain);
    }

    @Override
    public void onMultiDataChanged(String key, CMSMultiData<SysWebViewUrlConfData> config, boolean cache) {
        // Null or empty updates leave the previous config in place.
        if (config != null && config.getBizDataList() != null && !config.getBizDataList().isEmpty()) {
            urlConfig = (SysWebViewUrlConfData) config.getBizDataList().get(0);
        }
    }

    static class WhiteListConfigHolder {
        static WhiteListConfig instance = new WhiteListConfig();
    }
}
