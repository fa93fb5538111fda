/*
 * Holds the client-event log endpoint, fixed once when the class loads: env 0 selects the reco
 * host and any other value the pre-log host, with the same path and query appended.
 */
package com.alrivik.feature.solvirex.stat;

import com.alrivik.feature.setting.developer.customize.MiniSeriesEnv;

import org.jetbrains.annotations.NotNull;

public final class SolviRexLogUrl {
    public static final String getClientEventUrl() {
        return clientEventUrl;
    }


    @NotNull
    private static final String clientEventUrl;

    static {
        clientEventUrl = ((MiniSeriesEnv.INSTANCE.getEnv()) == 0 ?
                "https://reco.example" : "https://pre-log-server.example")
                + "/api/v1/log/short/video/client_event?uc_param_str=dnfrpfbivessbtbmnilauputogpintnwmtsvcppcprsnnnchmicckpgixsnx";

    }
}
