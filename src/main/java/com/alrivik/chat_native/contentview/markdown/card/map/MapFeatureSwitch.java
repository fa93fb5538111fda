/*
 * Exposes map navigation switches read from a CMS parameter. isBusLineFixEnabled queries the
 * parameter on every call. isNavFixEnabled instead returns a value computed once by busLineFixLazy
 * through BusLineFixSupplier, so it never sees later parameter changes. Both methods defer to
 * surgeon$dispatch when InstrumentAPI.support accepts their key.
 */
package com.alrivik.chat_native.contentview.markdown.card.map;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.bririlin.kmp.base.cms.CMSServiceUtil;

import org.jetbrains.annotations.NotNull;

import kotlin.Lazy;
import kotlin.LazyKt;

public final class MapFeatureSwitch {
    private static transient ISurgeon $surgeonFlag;
    // Result of isBusLineFixEnabled(), computed once on first access
    @NotNull
    private static final Lazy busLineFixLazy = LazyKt.lazy(new BusLineFixSupplier());

    public static boolean isBusLineFixEnabled() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            return ((Boolean) surgeon.surgeon$dispatch("2", new Object[0])).booleanValue();
        }
        // Passes 1 as the default, so the switch counts as on whenever that default is returned.
        return CMSServiceUtil.Companion.getParamInt("ai_chat_amap_nav_fix_bus_line", 1) == 1;
    }

    public static final boolean isNavFixEnabled() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            return ((Boolean) surgeon.surgeon$dispatch("1", new Object[0])).booleanValue();
        }
        return ((Boolean) busLineFixLazy.getValue()).booleanValue();
    }
}
