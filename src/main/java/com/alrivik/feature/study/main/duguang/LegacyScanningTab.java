/*
 * Deprecated shoot tab that overrides only shouldStartOnCreate. It returns true unless the static
 * surgeon supports key "1", in which case the dispatched Boolean is returned; everything else
 * comes from BaseShootTabManager.
 */
package com.alrivik.feature.study.main.duguang;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.feature.study.main.tab.BaseShootTabManager;
import com.alrivik.feature.study.main.tab.CameraTabContext;

@Deprecated
public class LegacyScanningTab extends BaseShootTabManager {
    private static transient ISurgeon $surgeonFlag;

    public LegacyScanningTab(CameraTabContext tabContext) {
        super(tabContext);
    }

    @Override
    protected boolean shouldStartOnCreate() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            return (Boolean) surgeon.surgeon$dispatch("1", new Object[]{this});
        }
        return true;
    }
}
