/*
 * Carries the url, name, size and hash of an uploaded file as nullable fields. Unlike
 * UploadFileInfo it extends nothing. It still uses the same key for each property: name 1/2, size
 * 3/4, url 5/6, hash 7/8. Each accessor hands the call to the static hook $surgeonFlag when
 * InstrumentAPI.support accepts its key. Otherwise it touches the field directly, storing or
 * returning values unchanged with no validation.
 */
package com.alrivik.chat.upload;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import org.jetbrains.annotations.Nullable;

public final class UploadFileMeta {
    /**
     * One hook shared across all instances of this class, separate from the one in UploadFileInfo;
     * Java leaves it null until it is assigned.
     */
    private static transient ISurgeon $surgeonFlag;

    @Nullable
    private String url;

    @Nullable
    private String name;

    @Nullable
    private Long size;

    @Nullable
    private String hash;

    @Nullable
    public final String getUrl() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "5")) {
            // The hook's return value is cast to String, so it must be a String or null.
            return (String) surgeon.surgeon$dispatch("5", new Object[]{this});
        }
        return this.url;
    }

    public final void setUrl(@Nullable String url) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "6")) {
            surgeon.surgeon$dispatch("6", new Object[]{this, url});
            // Returning after dispatch skips the assignment, so url is updated only by the hook,
            // if at all.
            return;
        }
        this.url = url;
    }

    @Nullable
    public final String getName() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            return (String) surgeon.surgeon$dispatch("1", new Object[]{this});
        }
        return this.name;
    }

    public final void setName(@Nullable String name) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            surgeon.surgeon$dispatch("2", new Object[]{this, name});
            return;
        }
        this.name = name;
    }

    @Nullable
    public final Long getSize() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) {
            return (Long) surgeon.surgeon$dispatch("3", new Object[]{this});
        }
        return this.size;
    }

    public final void setSize(@Nullable Long size) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "4")) {
            surgeon.surgeon$dispatch("4", new Object[]{this, size});
            // A null size is stored as given; callers reading getSize must handle null before
            // unboxing to long.
            return;
        }
        this.size = size;
    }

    @Nullable
    public final String getHash() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "7")) {
            return (String) surgeon.surgeon$dispatch("7", new Object[]{this});
        }
        return this.hash;
    }

    public final void setHash(@Nullable String hash) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "8")) {
            surgeon.surgeon$dispatch("8", new Object[]{this, hash});
            return;
        }
        this.hash = hash;
    }
}
