package com.alrivik.feature.webwindow.data;

import java.util.List;

/** The hosts to connect to ahead of use, as the remote config lists them. */
public class PreConnectHostData {

    public List<PreConnectHost> hosts;

    /** One host to connect to ahead of use. */
    public static class PreConnectHost {
        public String host;
    }
}
