/*
 * Chooses between the pre-release and online hosts for four service addresses, based on the
 * client's settings value. Each getter reads ServiceHolder.getService().getConfig().settings on
 * every access, so nothing is cached and a changed setting takes effect on the next read. PRE and
 * DAILY select the pre-release host, while ONLINE and any other value select the online one.
 */
package com.alrivik.chat_native.contentview.utils

import app.chat.model.ClientBuilder
import app.chat.model.ServiceHolder

// Pre and daily environments use the pre-release hosts, everything else the online ones
object ServerUrls {
    /**
     * Uses the same branching as the other three getters and differs only in the host and path it
     * returns.
     */
    val reportUrl: String
        get() {
            // Not being ONLINE is not enough on its own: a setting other than PRE or DAILY falls
            // through to the online address below.
            if (ServiceHolder.getService().getConfig().settings != ClientBuilder.ONLINE) {
                if (ServiceHolder.getService().getConfig()
                        .settings == ClientBuilder.PRE || ServiceHolder.getService()
                        .getConfig().settings == ClientBuilder.DAILY
                ) {
                    return "https://pre-onepage.app.example/blm/dsr-sec-1168/report"
                }
            }
            return "https://vt.app.example/blm/dsr-sec-1168/report"
        }

    val drsUrl: String
        get() {
            if (ServiceHolder.getService().getConfig().settings != ClientBuilder.ONLINE) {
                if (ServiceHolder.getService().getConfig()
                        .settings == ClientBuilder.PRE || ServiceHolder.getService()
                        .getConfig().settings == ClientBuilder.DAILY
                ) {
                    return "https://pre-onepage.app.example/blm/dsr-sec-1168/drs"
                }
            }
            return "https://vt.app.example/blm/dsr-sec-1168/drs"
        }

    val baseUrl: String
        get() {
            if (ServiceHolder.getService().getConfig().settings != ClientBuilder.ONLINE) {
                if (ServiceHolder.getService().getConfig()
                        .settings == ClientBuilder.PRE || ServiceHolder.getService()
                        .getConfig().settings == ClientBuilder.DAILY
                ) {
                    return "https://pre-onepage.app.example/"
                }
            }
            return "https://vt.app.example/"
        }

    /**
     * Unlike baseUrl, the pre-release branch here points to a separate pre host, although both
     * getters share the same online host.
     */
    val vtBaseUrl: String
        get() {
            if (ServiceHolder.getService().getConfig().settings != ClientBuilder.ONLINE) {
                if (ServiceHolder.getService().getConfig()
                        .settings == ClientBuilder.PRE || ServiceHolder.getService()
                        .getConfig().settings == ClientBuilder.DAILY
                ) {
                    return "https://pre-vt.app.example/"
                }
            }
            return "https://vt.app.example/"
        }
}
