/*
 * Picks a staging or a production host for several endpoint URLs, based on the service's current
 * environment. Each getter reads ServiceHolder.getService().config.env on every access, so the
 * result follows the environment at call time. All four getters apply the same test.
 */
package com.alrivik.chat_native.contentview.utils

import app.qa.ClientBuilder
import app.qa.ServiceHolder

object ReportUrlProvider {
    val reportUrl: String
        get() {
            // Staging is returned only when env is not the online environment and equals either
            // the pre or the daily environment; any other value falls through to the production
            // URL.
            return if (ServiceHolder.getService().config.env != ClientBuilder.getOnlineEnv() &&
                (ServiceHolder.getService().config.env ==  ClientBuilder.getPreEnv() ||
                        ServiceHolder.getService().config.env == ClientBuilder.getDailyEnv())
            ) {
                "https://staging-pages.example/blm/dsr-sec-1168/report"
            } else {
                "https://service.example/blm/dsr-sec-1168/report"
            }
        }

    val drsUrl: String
        get() {
            return if (ServiceHolder.getService().config.env != ClientBuilder.getOnlineEnv() &&
                (ServiceHolder.getService().config.env ==  ClientBuilder.getPreEnv() ||
                        ServiceHolder.getService().config.env == ClientBuilder.getDailyEnv())
            ) {
                "https://staging-pages.example/blm/dsr-sec-1168/drs"
            } else {
                "https://service.example/blm/dsr-sec-1168/drs"
            }
        }

    // 获取通用baseUrl
    val baseUrl: String
        get() {
            return if (ServiceHolder.getService().config.env != ClientBuilder.getOnlineEnv() &&
                (ServiceHolder.getService().config.env ==  ClientBuilder.getPreEnv() ||
                        ServiceHolder.getService().config.env == ClientBuilder.getDailyEnv())
            ) {
                "https://staging-pages.example/"
            } else {
                "https://service.example/"
            }
        }

    // 获取vt baseUrl
    val vtBaseUrl: String
        get() {
            // The staging branch here uses a different host from the other getters, while the
            // production host matches baseUrl.
            return if (ServiceHolder.getService().config.env != ClientBuilder.getOnlineEnv() &&
                (ServiceHolder.getService().config.env ==  ClientBuilder.getPreEnv() ||
                        ServiceHolder.getService().config.env == ClientBuilder.getDailyEnv())
            ) {
                "https://staging-service.example/"
            } else {
                "https://service.example/"
            }
        }
}
