/*
 * Mutable holder for a viewer position and a nullable label. Each getter and setter first asks
 * InstrumentAPI.support whether the static $surgeonFlag dispatcher handles its id, "1" to "4". If
 * it does, the method passes this, plus any new value, to surgeon$dispatch. Otherwise it reads or
 * writes the field directly.
 */
package com.talvovex.mediaviewer;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import org.jetbrains.annotations.Nullable;

public final class ViewerState {
    private static transient ISurgeon $surgeonFlag;
    /**
     * Stays 0 until setPosition is called.
     */
    private int position;

    /**
     * Starts as the empty string, but setLabel accepts null, so callers of getLabel must handle
     * null.
     */
    @Nullable
    private String label = "";

    public final int getPosition() {
        ISurgeon surgeon = $surgeonFlag;
        return !InstrumentAPI.support(surgeon, "1") ? this.position : (Integer)surgeon.surgeon$dispatch("1", new Object[]{this});
    }

    @Nullable
    public final String getLabel() {
        ISurgeon surgeon = $surgeonFlag;
        return !InstrumentAPI.support(surgeon, "3") ? this.label : (String)surgeon.surgeon$dispatch("3", new Object[]{this});
    }

    public final void setPosition(int position) {
        ISurgeon surgeon = $surgeonFlag;
        if (!InstrumentAPI.support(surgeon, "2")) {
            this.position = position;
        } else {
            surgeon.surgeon$dispatch("2", new Object[]{this, position});
        }
    }

    public final void setLabel(@Nullable String label) {
        ISurgeon surgeon = $surgeonFlag;
        if (!InstrumentAPI.support(surgeon, "4")) {
            this.label = label;
        } else {
            surgeon.surgeon$dispatch("4", new Object[]{this, label});
        }
    }
}
