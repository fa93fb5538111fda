/*
 * Holds four path strings and exposes them through getters. The constructor fills each slot from
 * its own argument, or from its paired argument when its own is null. Each getter first asks
 * InstrumentAPI whether the static surgeon handles its id, "1" to "4"; if so the call is
 * dispatched there and that value is returned, otherwise the stored field is returned.
 */
package com.alrivik.feature.study.edit.export;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

public class ExportPaths {
    private static transient ISurgeon $surgeonFlag;
    public String first;
    public String fourth;
    public String second;
    public String third;

    // Each missing path falls back to its paired one (first <-> third, second <-> fourth)
    public ExportPaths(String append, String tableRecognizePath, String imageExtractPath, String imageValidFixPath) {
        // Example: with append null and imageExtractPath "b", both first and third become "b";
        // when both members of a pair are null, both fields stay null.
        this.first = append != null ? append : imageExtractPath;
        this.second = tableRecognizePath != null ? tableRecognizePath : imageValidFixPath;
        this.third = imageExtractPath != null ? imageExtractPath : append;
        this.fourth = imageValidFixPath != null ? imageValidFixPath : tableRecognizePath;
    }

    public String getFirst() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            return (String) surgeon.surgeon$dispatch("1", new Object[]{this});
        }
        return this.first;
    }

    public String getSecond() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            return (String) surgeon.surgeon$dispatch("2", new Object[]{this});
        }
        return this.second;
    }

    public String getThird() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) {
            return (String) surgeon.surgeon$dispatch("3", new Object[]{this});
        }
        return this.third;
    }

    public String getFourth() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "4")) {
            return (String) surgeon.surgeon$dispatch("4", new Object[]{this});
        }
        return this.fourth;
    }
}
