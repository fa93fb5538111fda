package com.alrivik.feature.webwindow.data;

import java.util.List;

/** The config of the hosts that the browser connects to ahead of time. */
public class PreConnectHostData {

    /** A host to connect to ahead of time. */
    public static class PreConnectHost {
        /** The host, e.g. "www.example.com". */
        public String host;
    }

    public List<PreConnectHost> hosts;
}
