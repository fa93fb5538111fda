/*
 * Tracks upload progress as two nullable Integers, progress and total, added to ImageMetadata.
 * Both values are stored exactly as given, with no bound or relation enforced between them. Each
 * accessor hands the call to the static hook $surgeonFlag when InstrumentAPI.support accepts its
 * key: progress uses 1/2 and total uses 3/4.
 */
package com.alrivik.chat.upload;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import org.jetbrains.annotations.Nullable;

public final class UploadProgress extends ImageMetadata {
    private static transient ISurgeon $surgeonFlag;

    @Nullable
    private Integer progress;

    @Nullable
    private Integer total;

    @Nullable
    public final Integer getTotal() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) {
            // Null passes through the Integer cast, so a hook may return null just as the field
            // may.
            return (Integer) surgeon.surgeon$dispatch("3", new Object[]{this});
        }
        return this.total;
    }

    public final void setTotal(@Nullable Integer total) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "4")) {
            surgeon.surgeon$dispatch("4", new Object[]{this, total});
            return;
        }
        this.total = total;
    }

    @Nullable
    public final Integer getProgress() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            return (Integer) surgeon.surgeon$dispatch("1", new Object[]{this});
        }
        return this.progress;
    }

    public final void setProgress(@Nullable Integer progress) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            surgeon.surgeon$dispatch("2", new Object[]{this, progress});
            return;
        }
        this.progress = progress;
    }
}
