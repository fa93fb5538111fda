/*
 * Holds the fixed resolution vocabulary: three label maps keyed by resolution id, and an ordered
 * list of ids. The static getResolution*Labels methods build a fresh map on each call. The
 * instance getters instead read lazy delegates, which call those builders once through the
 * Supplier classes and then keep the first map. Each getter first checks $surgeonFlag under its
 * own key and returns the dispatched value when InstrumentAPI.support accepts it.
 * ResolutionUtilIndex reads getResolutionOrder to rank ids.
 */
package com.bririlin.kmp.kmp_clouddrive.video.util;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import java.util.List;
import java.util.Map;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.TuplesKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;

import org.jetbrains.annotations.NotNull;

public final class ResolutionLabels {

    @NotNull
    public static final ResolutionLabels INSTANCE;
    private static transient ISurgeon $surgeonFlag;
    /**
     * Kotlin lazy runs its supplier on the first getValue and returns that cached result on every
     * later read.
     */
    private static final Lazy losslessLabels$delegate = LazyKt.lazy(new LosslessLabelsSupplier());
    private static final Lazy shortLabels$delegate = LazyKt.lazy(new ShortLabelsSupplier());
    private static final Lazy keyLabels$delegate = LazyKt.lazy(new KeyLabelsSupplier());

    /**
     * Positions here are what indexOfResolution returns, from 0 for "dolby_vision" to 8 for "low";
     * "raw", which all three label maps carry, is absent and ranks -1.
     */
    @NotNull
    private static final List<String> resolutionOrder = CollectionsKt.listOf(new String[]{"dolby_vision", "dolby_low", "ai", "4k", "2k", "super", "high", "normal", "low"});

    static {
        ResolutionLabels resolutionLabels = new ResolutionLabels();
        INSTANCE = resolutionLabels;
    }

    public static Map getResolutionKeyLabels() {
        ISurgeon iSurgeon = $surgeonFlag;
        // Keys here are uppercase "4K" and "2K", while the short and lossless maps use lowercase
        // "4k" and "2k", so a lookup must match each map's case.
        return InstrumentAPI.support(iSurgeon, "7") ? (Map) iSurgeon.surgeon$dispatch("7", new Object[0]) : MapsKt.mapOf(TuplesKt.to("4K", "4K"), TuplesKt.to("2K", "2K"), TuplesKt.to("super", "\u8d85\u6e05"), TuplesKt.to("high", "\u9ad8\u6e05"), TuplesKt.to("normal", "\u6807\u6e05"), TuplesKt.to("low", "\u4f4e\u6e05"), TuplesKt.to("raw", "\u539f\u753b"));
    }

    public static Map getResolutionShortLabels() {
        ISurgeon iSurgeon = $surgeonFlag;
        // The static getters dispatch with an empty argument array, while the instance getters
        // pass this.
        return InstrumentAPI.support(iSurgeon, "6") ? (Map) iSurgeon.surgeon$dispatch("6", new Object[0]) : MapsKt.mapOf(TuplesKt.to("4k", "4K"), TuplesKt.to("2k", "2K"), TuplesKt.to("super", "1080P"), TuplesKt.to("high", "720P"), TuplesKt.to("normal", "480P"), TuplesKt.to("low", "360P"), TuplesKt.to("raw", "\u65e0\u635f\u4e0b\u8f7d"));
    }

    public static Map getResolutionLosslessLabels() {
        ISurgeon iSurgeon = $surgeonFlag;
        return InstrumentAPI.support(iSurgeon, "5") ? (Map) iSurgeon.surgeon$dispatch("5", new Object[0]) : MapsKt.mapOf(TuplesKt.to("4k", "\u65e0\u635f4K"), TuplesKt.to("2k", "\u65e0\u635f2K"), TuplesKt.to("super", "\u8d85\u6e05"), TuplesKt.to("high", "\u9ad8\u6e05"), TuplesKt.to("normal", "\u6807\u6e05"), TuplesKt.to("low", "\u6d41\u7545"), TuplesKt.to("raw", "\u539f\u753b"));
    }

    @NotNull
    public final Map<String, String> getKeyLabels() {
        ISurgeon iSurgeon = $surgeonFlag;
        return InstrumentAPI.support(iSurgeon, "3") ? (Map) iSurgeon.surgeon$dispatch("3", new Object[]{this}) : (Map) keyLabels$delegate.getValue();
    }

    @NotNull
    public final Map<String, String> getLosslessLabels() {
        ISurgeon iSurgeon = $surgeonFlag;
        return InstrumentAPI.support(iSurgeon, "1") ? (Map) iSurgeon.surgeon$dispatch("1", new Object[]{this}) : (Map) losslessLabels$delegate.getValue();
    }

    @NotNull
    public final List<String> getResolutionOrder() {
        ISurgeon iSurgeon = $surgeonFlag;
        return InstrumentAPI.support(iSurgeon, "4") ? (List) iSurgeon.surgeon$dispatch("4", new Object[]{this}) : resolutionOrder;
    }

    @NotNull
    public final Map<String, String> getShortLabels() {
        ISurgeon iSurgeon = $surgeonFlag;
        return InstrumentAPI.support(iSurgeon, "2") ? (Map) iSurgeon.surgeon$dispatch("2", new Object[]{this}) : (Map) shortLabels$delegate.getValue();
    }
}
