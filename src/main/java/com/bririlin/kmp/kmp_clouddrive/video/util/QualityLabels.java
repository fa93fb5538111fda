/*
 * Holds display-label maps keyed by quality names and a fixed ordering of quality keys. Each label
 * map comes from a static build method, wrapped by a supplier class inside a Kotlin lazy, so it is
 * created on the first getter read and reused afterwards. Every method first checks the ISurgeon
 * hook for its key and returns the dispatched result instead when that key is supported.
 */
package com.bririlin.kmp.kmp_clouddrive.video.util;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import java.util.List;
import java.util.Map;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;

import org.jetbrains.annotations.NotNull;

public final class QualityLabels {
   private static transient ISurgeon $surgeonFlag;
   @NotNull
   public static final QualityLabels INSTANCE = new QualityLabels();
   @NotNull
   private static final Lazy losslessNamesLazy;
   @NotNull
   private static final Lazy resolutionNamesLazy;
   @NotNull
   private static final Lazy qualityNamesLazy;
   @NotNull
   private static final List<String> qualityOrder;

   static {
      // LazyKt.lazy uses synchronized mode by default, so concurrent first reads still build each
      // map once.
      losslessNamesLazy = LazyKt.lazy(new LosslessNamesSupplier());
      resolutionNamesLazy = LazyKt.lazy(new ResolutionNamesSupplier());
      qualityNamesLazy = LazyKt.lazy(new QualityNamesSupplier());
      // Position in this list is what QualityOrderUtil.indexOfQuality returns, e.g. 4k is index 2;
      // raw appears in the maps but not here.
      qualityOrder = CollectionsKt.listOf(new String[]{"dolby_vision", "ai", "4k", "2k", "super", "high", "normal", "low"});
   }

   public static Map buildQualityNames() {
      ISurgeon surgeon = $surgeonFlag;
      // Keys 4K and 2K are upper case here but lower case in the other two maps and in
      // qualityOrder, and map lookups are case-sensitive.
      return InstrumentAPI.support(surgeon, "7") ? (Map)surgeon.surgeon$dispatch("7", new Object[0]) : MapsKt.mapOf(new Pair[]{TuplesKt.to("4K", "4K"), TuplesKt.to("2K", "2K"), TuplesKt.to("super", "超清"), TuplesKt.to("high", "高清"), TuplesKt.to("normal", "标清"), TuplesKt.to("low", "低清"), TuplesKt.to("raw", "原画")});
   }

   public static Map buildResolutionNames() {
      ISurgeon surgeon = $surgeonFlag;
      // Same keys as buildLosslessNames with different labels; a key absent from a map, such as
      // dolby_vision, yields null on get.
      return InstrumentAPI.support(surgeon, "6") ? (Map)surgeon.surgeon$dispatch("6", new Object[0]) : MapsKt.mapOf(new Pair[]{TuplesKt.to("4k", "4K"), TuplesKt.to("2k", "2K"), TuplesKt.to("super", "1080P"), TuplesKt.to("high", "720P"), TuplesKt.to("normal", "480P"), TuplesKt.to("low", "360P"), TuplesKt.to("raw", "无损下载")});
   }

   public static Map buildLosslessNames() {
      ISurgeon surgeon = $surgeonFlag;
      return InstrumentAPI.support(surgeon, "5") ? (Map)surgeon.surgeon$dispatch("5", new Object[0]) : MapsKt.mapOf(new Pair[]{TuplesKt.to("4k", "无损4K"), TuplesKt.to("2k", "无损2K"), TuplesKt.to("super", "超清"), TuplesKt.to("high", "高清"), TuplesKt.to("normal", "标清"), TuplesKt.to("low", "流畅"), TuplesKt.to("raw", "原画")});
   }

   @NotNull
   public final Map<String, String> getQualityNames() {
      ISurgeon surgeon = $surgeonFlag;
      return InstrumentAPI.support(surgeon, "3") ? (Map)surgeon.surgeon$dispatch("3", new Object[]{this}) : (Map)qualityNamesLazy.getValue();
   }

   @NotNull
   public final List<String> getQualityOrder() {
      ISurgeon surgeon = $surgeonFlag;
      // Not lazy: this list is built in the static initializer when the class loads.
      return InstrumentAPI.support(surgeon, "4") ? (List)surgeon.surgeon$dispatch("4", new Object[]{this}) : qualityOrder;
   }

   @NotNull
   public final Map<String, String> getResolutionNames() {
      ISurgeon surgeon = $surgeonFlag;
      return InstrumentAPI.support(surgeon, "2") ? (Map)surgeon.surgeon$dispatch("2", new Object[]{this}) : (Map)resolutionNamesLazy.getValue();
   }

   @NotNull
   public final Map<String, String> getLosslessNames() {
      ISurgeon surgeon = $surgeonFlag;
      return InstrumentAPI.support(surgeon, "1") ? (Map)surgeon.surgeon$dispatch("1", new Object[]{this}) : (Map)losslessNamesLazy.getValue();
   }
}
