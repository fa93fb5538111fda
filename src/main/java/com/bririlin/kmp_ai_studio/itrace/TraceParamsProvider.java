/*
 * Gives tracing code a reporter and a map of common dimensions, through the shared instance. Both
 * methods first ask the static ISurgeon hook whether it takes over their id ("2" and "1"), and if
 * so they return its dispatch result. Otherwise the reporter is the TraceManager singleton, and
 * the dimensions are built fresh on each call from the account service and the clock.
 */
package com.bririlin.kmp_ai_studio.itrace;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.bririlin.kmp.base.utils.Clock2;

import java.util.LinkedHashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

import app.account2.AccountServiceImpl;
import tracing.TraceManager;
import tracing.TraceReporter;

public final class TraceParamsProvider {
    private static transient ISurgeon $surgeonFlag;

    @NotNull
    public static final TraceParamsProvider instance = new TraceParamsProvider();

    @NotNull
    public final TraceReporter getTraceHelper() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            return (TraceReporter) surgeon.surgeon$dispatch("2", new Object[]{this});
        }
        return TraceManager.getInstance();
    }

    @NotNull
    public final Map<String, String> getCommonDimensions() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            return (Map) surgeon.surgeon$dispatch("1", new Object[]{this});
        }
        // LinkedHashMap keeps insertion order, so dim_7, dim_8, dim_9 and timestamp come out in
        // that order.
        Map<String, String> map = new LinkedHashMap<>();
        AccountServiceImpl accountService = AccountServiceImpl.instance;
        String uid = accountService.getUid();
        // A null uid or session token is stored as an empty string, so no dimension value is ever
        // null.
        if (uid == null) {
            uid = "";
        }
        map.put("dim_7", uid);
        String sessionToken = accountService.getSessionToken();
        map.put("dim_8", sessionToken != null ? sessionToken : "");
        // The login state becomes "1" or "0", and the timestamp is Clock2's now() as a decimal
        // string.
        map.put("dim_9", accountService.isLoggedIn() ? "1" : "0");
        map.put("timestamp", String.valueOf(Clock2.getInstance().now()));
        return map;
    }
}
