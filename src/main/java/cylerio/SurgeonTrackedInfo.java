/*
 * No getter here reads stored data: each asks the surgeon hook whether it supports its own key
 * and, if so, returns the dispatched result cast to the getter's type. Without that support the
 * getters fall back to fixed defaults: null for the three strings, 0L for getDuration and 0 for
 * getCount. The keys in use are "2", "4", "5", "6" and "7".
 */
package cylerio;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

public class SurgeonTrackedInfo {
    private static transient ISurgeon $surgeonFlag;

    public String getDescription() {
        ISurgeon surgeon = $surgeonFlag;
        return InstrumentAPI.support(surgeon, "2") ? (String) surgeon.surgeon$dispatch("2", new Object[]{this}) : null;
    }

    public String getSource() {
        ISurgeon surgeon = $surgeonFlag;
        return InstrumentAPI.support(surgeon, "4") ? (String) surgeon.surgeon$dispatch("4", new Object[]{this}) : null;
    }

    public long getDuration() {
        ISurgeon surgeon = $surgeonFlag;
        // The dispatched object is unboxed from Long; a dispatch returning 1500L gives 1500, while
        // the fallback path gives 0L.
        return InstrumentAPI.support(surgeon, "5") ? (Long) surgeon.surgeon$dispatch("5", new Object[]{this}) : 0L;
    }

    public int getCount() {
        ISurgeon surgeon = $surgeonFlag;
        return InstrumentAPI.support(surgeon, "6") ? (Integer) surgeon.surgeon$dispatch("6", new Object[]{this}) : 0;
    }

    public String getKey() {
        ISurgeon surgeon = $surgeonFlag;
        return InstrumentAPI.support(surgeon, "7") ? (String) surgeon.surgeon$dispatch("7", new Object[]{this}) : null;
    }
}
