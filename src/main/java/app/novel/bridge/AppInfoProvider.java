/*
 * Supplies channel id, app version name and utdid to the novel module from static helpers. When
 * the static ISurgeon reports support for a method's key, that method returns the dispatched value
 * instead.
 */
package app.novel.bridge;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

public class AppInfoProvider implements app.info.AppInfoProvider {
    private static transient ISurgeon $surgeonFlag;

    @Override
    public String getChannelId() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "14")) {
            return (String) surgeon.surgeon$dispatch("14", new Object[]{this});
        }
        // Channel id comes from the ChannelInfo singleton, while version name and utdid come from
        // ScreenUtilHelper.
        return appchannel.ChannelInfo.getInstance().getChannelId();
    }

    @Override
    public String getAppVersion() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "7")) {
            return (String) surgeon.surgeon$dispatch("7", new Object[]{this});
        }
        return com.alrivik.base.system.DeviceInfo3.ScreenUtilHelper.getVersionName();
    }

    @Override
    public String getUtdid() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "11")) {
            return (String) surgeon.surgeon$dispatch("11", new Object[]{this});
        }
        return com.alrivik.base.system.DeviceInfo3.ScreenUtilHelper.getUtdid();
    }
}
