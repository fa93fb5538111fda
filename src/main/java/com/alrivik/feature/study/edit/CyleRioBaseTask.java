/*
 * Base for tasks built on the result store: resetting such a task pauses result-repository updates
 * before the store's own reset runs.
 */
package com.alrivik.feature.study.edit;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

public abstract class CyleRioBaseTask extends BaseCyleRioResultStore {
    private static transient ISurgeon $surgeonFlag;

    public CyleRioBaseTask(CyleRioContext context) {
        super(context);
    }

    @Override
    public synchronized void reset() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this});
            return;
        }
        // Updates are paused before super.reset(), and nothing here resumes them.
        resultRepository.setUpdatesPaused(true);
        super.reset();
    }
}
