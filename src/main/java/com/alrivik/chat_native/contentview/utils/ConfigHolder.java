/*
 * Singleton that hands out four cache singletons, each captured once in a static field when the
 * class initializes. Each getter first asks InstrumentAPI.support whether the static $surgeonFlag
 * handles that getter's id. If so, it returns surgeon$dispatch's result cast to the getter's type;
 * otherwise it returns the stored field. Ids do not follow letter order: getDefaultB uses "4" and
 * getDefaultD uses "3".
 */
package com.alrivik.chat_native.contentview.utils;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import org.jetbrains.annotations.NotNull;

public final class ConfigHolder {
    /**
     * Static hook read by every getter, so it is shared by all instances, though only INSTANCE is
     * created in this class.
     */
    private static transient ISurgeon $surgeonFlag;

    @NotNull
    public static final ConfigHolder INSTANCE = new ConfigHolder();

    /**
     * The four default fields copy each cache's INSTANCE at class initialization, so every getter
     * returns that same object unless the hook answers.
     */
    @NotNull
    private static final BarFrameMetaDataCache defaultA = BarFrameMetaDataCache.INSTANCE;

    @NotNull
    private static final MessageMetaDataCache defaultC = MessageMetaDataCache.INSTANCE;

    @NotNull
    private static final PaaMetaCacher defaultD = PaaMetaCacher.INSTANCE;

    @NotNull
    private static final MarkdownCardCache defaultB = MarkdownCardCache.INSTANCE;

    @NotNull
    public final BarFrameMetaDataCache getDefaultA() {
        ISurgeon iSurgeon = $surgeonFlag;
        // this is passed as the only argument; a dispatched result of another type makes the cast
        // throw ClassCastException.
        if (InstrumentAPI.support(iSurgeon, "1")) {
            return (BarFrameMetaDataCache) iSurgeon.surgeon$dispatch("1", new Object[]{this});
        }
        return defaultA;
    }

    @NotNull
    public final MarkdownCardCache getDefaultB() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "4")) {
            return (MarkdownCardCache) iSurgeon.surgeon$dispatch("4", new Object[]{this});
        }
        return defaultB;
    }

    @NotNull
    public final MessageMetaDataCache getDefaultC() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "2")) {
            return (MessageMetaDataCache) iSurgeon.surgeon$dispatch("2", new Object[]{this});
        }
        return defaultC;
    }

    @NotNull
    public final PaaMetaCacher getDefaultD() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "3")) {
            return (PaaMetaCacher) iSurgeon.surgeon$dispatch("3", new Object[]{this});
        }
        return defaultD;
    }
}
