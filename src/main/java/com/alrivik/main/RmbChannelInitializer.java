/*
 * Callback run after the network engine has been initialised; it registers push and event channels
 * with RmbManager, each group behind its own switch, all using the shared ChannelProvider.
 */
package com.alrivik.main;

import com.uc.base.net.rmbsdk.RmbManager;
import com.uc.base.net.unet.impl.UnetEngine;
import com.uc.base.net.unet.impl.UnetEngineFactory;
import com.alrivik.business.channel.ChannelProvider;
import com.alrivik.business.stat.StatUtils;

import cms.CmsConfig;
import fv2.KeyValueStore;

public final class RmbChannelInitializer implements UnetEngineFactory.CallAfterInit {

    public RmbChannelInitializer() {
    }

    @Override
    public final void run(UnetEngine unetEngine) {
        ChannelProvider channelProvider = ChannelProvider.getInstance();
        // Both push channels are keyed by utdid and share one switch from KeyValueStore, which
        // defaults to true.
        if (KeyValueStore.getBoolean("cms_push_channel_rmb_switch", true)) {
            RmbManager.getInstance().registerChannelByUtdid("upush_sender_persistence", channelProvider);
            RmbManager.getInstance().registerChannelByUtdid("upush_sender_nopersistence", channelProvider);
        }
        // This channel is keyed by the stat user id, read when the callback runs.
        if (CmsConfig.getBoolean("cms_enable_channel_re_active", true)) {
            RmbManager.getInstance().registerChannelByUserId(StatUtils.getUserId(), "event_biz_channel", channelProvider);
        }
    }
}
