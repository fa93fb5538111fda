/*
 * Decides, through one static flag, whether the PresenterConfig script is returned as T0 inject
 * JS. updateInjectFlag turns an empty flag into "1" and any other value into "0". resetInjectFlag
 * sets "0". Both ignore non-network URLs and search entry URLs. buildT0InjectJs returns the script
 * only while the flag is "1" and the URL is a network reader URL or a search result URL; in every
 * other case it returns "". Example: the flag starts at "", one update makes it "1" so a search
 * result URL gets the script, and the next update makes it "0".
 */
package com.alrivik.feature.webwindow.nezha.plugin;

import com.uc.nezha.plugin.AbstractWebPlugin;
import com.alrivik.feature.searchweb.window.sgi.SearchWindowUtil;
import com.ucweb.common.util.network.URLUtil;
import injectjs.PresenterConfig;
import urlparams.ReaderUrlParams;
import util.StringUtils;

public class T0InjectJsPlugin extends AbstractWebPlugin {
    /**
     * The flag is private and static, so all plugin instances share it. Only the three assignments
     * in this class change it, and none of them sets it back to empty.
     */
    private static String injectFlag = "";

    public static String buildT0InjectJs(String url) {
        boolean isUC = URLUtil.isNetworkUrl(url);
        if (isUC && !StringUtils.isEmpty(injectFlag) && (ReaderUrlParams.isReaderUrl(url) || SearchWindowUtil.isSearchResultUrl(url)) && injectFlag.equals("1")) {
            return PresenterConfig.getInjectJs();
        }
        return "";
    }

    public static void resetInjectFlag(String url) {
        // Non-network URLs and search entry URLs leave the flag unchanged.
        if (URLUtil.isNetworkUrl(url) && !SearchWindowUtil.isSearchEntryUrl(url)) {
            injectFlag = "0";
        }
    }

    public static String updateInjectFlag(String url) {
        // In these cases the flag is not touched and "" is returned.
        if (!URLUtil.isNetworkUrl(url) || SearchWindowUtil.isSearchEntryUrl(url)) {
            return "";
        }
        // An empty flag becomes "1", any other value becomes "0".
        if (StringUtils.isEmpty(injectFlag)) {
            injectFlag = "1";
        } else {
            injectFlag = "0";
        }
        return injectFlag;
    }

    @Override // com.uc.nezha.plugin.AbstractWebPlugin
    protected String[] getObserveKeys() {
        return new String[0];
    }

    @Override // com.uc.nezha.plugin.AbstractWebPlugin
    protected void onLoad() {
    }

    @Override // com.uc.nezha.plugin.AbstractWebPlugin
    public void onSettingChanged(String key) {
    }

    @Override // com.uc.nezha.plugin.AbstractWebPlugin
    protected void onUnload() {
    }

    @Override // com.uc.nezha.plugin.AbstractWebPlugin
    public String getT0InjectJs(String url) {
        // The instance hook delegates to the static builder, so the result depends only on the URL
        // and the shared flag.
        return buildT0InjectJs(url);
    }
}
