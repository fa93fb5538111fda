/*
 * List item model holding a view type, with item and content comparisons that return the hook's
 * answer when InstrumentAPI reports support for its key.
 */
package com.alrivik.filepicker.model;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import java.io.Serializable;

public class BaseItemViewModel implements Serializable {
    private static transient ISurgeon $surgeonFlag;
    public int viewType;

    public boolean areItemsTheSame(BaseItemViewModel other) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            // The result is cast to Boolean and unboxed, so the hook must return a non-null
            // Boolean.
            return ((Boolean) surgeon.surgeon$dispatch("1", new Object[]{this, other})).booleanValue();
        }
        // Without the hook both comparisons return false, so no two items count as the same item
        // or as having the same content.
        return false;
    }

    public boolean areContentsTheSame(BaseItemViewModel other) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            return ((Boolean) surgeon.surgeon$dispatch("2", new Object[]{this, other})).booleanValue();
        }
        return false;
    }
}
