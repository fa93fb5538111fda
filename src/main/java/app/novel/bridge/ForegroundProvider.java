/*
 * Reports whether the app is in the foreground by asking ScreenUtilHelper, unless the static
 * ISurgeon supports key "5", in which case its dispatched Boolean is returned.
 */
package app.novel.bridge;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import app.info.ForegroundState;

public class ForegroundProvider implements ForegroundState {
    private static transient ISurgeon $surgeonFlag;

    @Override
    public boolean isForeground() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "5")) {
            return (Boolean) surgeon.surgeon$dispatch("5", new Object[]{this});
        }
        return com.alrivik.base.system.DeviceInfo3.ScreenUtilHelper.isForeground();
    }
}
