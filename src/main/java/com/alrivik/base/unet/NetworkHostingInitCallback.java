/*
 * Runs after the network engine has initialized and connects it to the web core's global settings.
 * It publishes the engine's network-hosting native pointer as a string and copies the hosting
 * switch from UNetConfigManager when one is set. It then authorizes each host in the CMS list for
 * the RMB script manager, installs the plugin provider and, last, turns on preconnect in
 * UNetSettings.
 */
package com.alrivik.base.unet;

import android.text.TextUtils;

import com.uc.base.net.unet.RmbJsManager;
import com.uc.base.net.unet.impl.UnetEngine;
import com.uc.base.net.unet.impl.UnetEngineFactory;
import com.uc.sdk.cms.CMSService;
import com.uc.webview.export.extension.GlobalSettings;
import com.alrivik.feature.webwindow.injection.jssdk.handler.RmbPluginProvider;

public final class NetworkHostingInitCallback implements UnetEngineFactory.CallAfterInit {

    public final UNetEngineHolder owner;

    public NetworkHostingInitCallback(UNetEngineHolder owner) {
        this.owner = owner;
    }

    @Override
    public void run(UnetEngine iUnet) {
        GlobalSettings.setStringValue("network_hosting_instance_v1", String.valueOf(iUnet.getNetworkHostingServiceNativePointer()));
        Boolean value = UNetConfigManager.InstanceHolder.instance.getNetworkHostingEnabled();
        // A null switch leaves the global value as it was.
        if (value != null) {
            GlobalSettings.setBoolValue("crjz_nh", value);
        }
        GlobalSettings.getBoolValue("crjz_nh");
        // rmb白名单
        String rmbJsHosts = CMSService.getInstance().getParamConfig("rmb_js_hosts", "js1.webcore.example,js2.webcore.example");
        // This is a comma-separated list, and empty pieces such as the one in "a,,b" are skipped
        // below.
        String[] jsHosts = rmbJsHosts.split(",");
        if (jsHosts != null) {
            for (String host : jsHosts) {
                if (!TextUtils.isEmpty(host))
                    RmbJsManager.getInstance().addAuthorizedHost(host);
            }
        }
        // The web windows' RMB plugins, found by window id for the pages of the hosts above.
        RmbJsManager.getInstance().setRmbJsPluginProvider(new RmbPluginProvider());
        // This comes last, so getPreconnectUrlsValue returns a value only once the engine is
        // ready.
        UNetSettings.getInstance().enablePreconnect();
    }
}
