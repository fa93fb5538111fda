/*
 * Commits a caller-supplied parameter map under its event name through IStatHandler, but only when
 * a handler is registered and StatSampling accepts that event name.
 */
package com.uc.compass.stat;

import com.uc.compass.base.sampling.BaseSampling;
import com.uc.compass.base.sampling.StatSampling;
import com.uc.compass.export.module.IStatHandler;
import com.uc.compass.service.ModuleServices;

import java.util.Map;

public final class SampledStatCommit implements Runnable {
    public final String eventName;
    public final Map params;

    public SampledStatCommit(String str, Map map) {
        this.eventName = str;
        this.params = map;
    }

    @Override
    public final void run() {
        IStatHandler iStatHandler = ModuleServices.get(IStatHandler.class);
        // The handler is checked first, so no sampling decision is made when none is registered.
        if (iStatHandler != null) {
            BaseSampling statSampling = StatSampling.getInstance();
            String str = this.eventName;
            if (statSampling.shouldSample(str)) {
                iStatHandler.commit(str, this.params);
            }
        }
    }
}
