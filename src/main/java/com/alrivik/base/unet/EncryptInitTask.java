/*
 * A runnable that gets the security components ready before the network engine is used, then hooks
 * in the engine holder's init handling. It logs an encrypted random token, and it may fetch three
 * security-guard interfaces, controlled by a CMS switch that defaults to on. Last, it registers a
 * callback so that UNetEngineHolder.onInit runs with the engine once the factory has initialized
 * it.
 */
package com.alrivik.base.unet;

import android.util.Log;

import com.alibaba.wireless.security.open.SecurityGuardManager;
import com.alibaba.wireless.security.open.middletier.IMiddleTierGenericComponent;
import com.alibaba.wireless.security.open.middletier.IUnifiedSecurityComponent;
import com.alibaba.wireless.security.open.middletier.fc.IFCComponent;
import com.uc.base.net.unet.impl.UnetEngineFactory;
import com.uc.encrypt.EncryptHelper;
import com.uc.sdk.ulog.ULog;

import appcontext.AppContextHolder;
import cms.CmsConfig;
import randomutil.RandomUtils;

public final class EncryptInitTask implements Runnable {

    public final UNetEngineHolder owner;

    public EncryptInitTask(UNetEngineHolder owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        UNetEngineHolder owner = this.owner;
        // The random token is only used in the log line below, after it has been encrypted.
        String sign = Integer.toString(RandomUtils.nextInt(0, Integer.MAX_VALUE));
        sign = EncryptHelper.encrypt(sign);

        // The interface results are discarded, so the fetch is done only to get the components
        // loaded. A failure is logged and does not stop the registration below.
        boolean preInit = CmsConfig.getBoolean("cms_unet_pre_init_wsg_enable", true);
        if (preInit) {
            try {
                SecurityGuardManager.getInstance(AppContextHolder.getContext()).getInterface(IMiddleTierGenericComponent.class);
                SecurityGuardManager.getInstance(AppContextHolder.getContext()).getInterface(IUnifiedSecurityComponent.class);
                SecurityGuardManager.getInstance(AppContextHolder.getContext()).getInterface(IFCComponent.class);
            } catch (Exception e) {
                Log.e("UNet.init", "initEncryptComponent: ", e);
            }
        }
        ULog.i("UNet.init", "init wsg: " + sign);
        // This is registered last, so the holder's init step follows the security work whether or
        // not that work failed.
        UnetEngineFactory.getInstance().callAfterInit(engine -> UNetEngineHolder.onInit(owner, engine));
    }
}
