/*
 * Runs after the network engine has initialized and registers PushChannelHandler's shared instance
 * on RMB channels. When the key-value switch cms_push_channel_rmb_switch is on, it registers the
 * two sender channels through registerChannelByUtdid. When the CMS flag
 * cms_enable_channel_re_active is on, it registers event_biz_channel under the current user id.
 * Both switches default to on.
 */
package com.alrivik.main;

import com.uc.base.net.rmbsdk.RmbManager;
import com.uc.base.net.unet.impl.UnetEngine;
import com.uc.base.net.unet.impl.UnetEngineFactory;
import com.alrivik.business.channel.PushChannelHandler;
import com.alrivik.business.stat.StatHelper2;

import fv2.KeyValueStore;

import cms.CmsConfig;

public final class ChannelRegisterCallback implements UnetEngineFactory.CallAfterInit {
    public ChannelRegisterCallback() {
    }

    @Override
    public void run(final UnetEngine engine) {
        PushChannelHandler publicSendActionHandler = PushChannelHandler.getInstance();
        if(KeyValueStore.getBoolean("cms_push_channel_rmb_switch", true)) {
            RmbManager.getInstance().registerChannelByUtdid("upush_sender_persistence", publicSendActionHandler);
            RmbManager.getInstance().registerChannelByUtdid("upush_sender_nopersistence", publicSendActionHandler);
        }
        // This check is independent of the one above, so either registration can happen without
        // the other.
        if(CmsConfig.getBoolean("cms_enable_channel_re_active", true)) RmbManager.getInstance().registerChannelByUserId(StatHelper2.getUserId(), "event_biz_channel", publicSendActionHandler);
    }
}
