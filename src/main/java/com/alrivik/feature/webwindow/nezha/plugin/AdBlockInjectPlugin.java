/*
 * Decides which pages get the inherited ad-block inject script: empty, local and whitelisted URLs
 * get an empty script, and every other URL gets the parent's. On load it also attaches an
 * AdBlockStatListener, so block events become stat reports.
 */
package com.alrivik.feature.webwindow.nezha.plugin;

import android.text.TextUtils;

import com.uc.nezha.plugin.adblock.AdBlockPlugin;
import com.ucweb.common.util.network.URLUtil;

import adfilter.AdWhitelistManager;

public class AdBlockInjectPlugin extends AdBlockPlugin {

    @Override
    public String getT0InjectJs(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        if (URLUtil.isLocalUrl(url)) {
            return "";
        }
        if (AdWhitelistManager.getInstance().isWhitelisted(url)) {
            return "";
        }
        return super.getT0InjectJs(url);
    }

    @Override
    protected void onLoad() {
        super.onLoad();
        setStatListener(new AdBlockStatListener());
    }

    @Override
    protected void onUnload() {

    }
}
