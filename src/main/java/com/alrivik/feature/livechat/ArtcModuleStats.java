/*
 * Reports module install progress as one stat event, told apart by a "state" string: "0" with the
 * elapsed cost, "1" on completion, and "2" with cost, error code and message. Every report goes
 * through StatAgent.onEvent with the same event id.
 */
package com.alrivik.feature.livechat;

import com.alrivik.business.stat.StatAgent;

import java.util.Map;

import app.camera.contract.StatEvent;

import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.collections.MapsKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ArtcModuleStats {
    /**
     * Built once and shared by all three reports.
     */
    private static final StatEvent moduleInstallEvent = StatEvent.ofBasic((String) null, "artc_module_install_result", (String) null);

    @NotNull
    public static final ArtcModuleStats INSTANCE = new ArtcModuleStats();

    private ArtcModuleStats() {
    }

    public final void reportInstallDone() {
        Map params = MapsKt.mapOf(new Pair[]{TuplesKt.to("state", "1")});
        StatAgent.onEvent(19999, moduleInstallEvent, params);
    }

    public final void reportInstallStart(long costTime) {
        Map params = MapsKt.mapOf(new Pair[]{TuplesKt.to("state", "0"), TuplesKt.to("cost_time", String.valueOf(costTime))});
        StatAgent.onEvent(19999, moduleInstallEvent, params);
    }

    public final void reportInstallFailure(long costTime, int errorCode, @Nullable String errorMsg) {
        // A null error message is sent as an empty string, so every map value stays a string.
        Map params = MapsKt.mapOf(new Pair[]{TuplesKt.to("state", "2"), TuplesKt.to("cost_time", String.valueOf(costTime)), TuplesKt.to("error_code", String.valueOf(errorCode)), TuplesKt.to("error_msg", errorMsg == null ? "" : errorMsg)});
        StatAgent.onEvent(19999, moduleInstallEvent, params);
    }
}
