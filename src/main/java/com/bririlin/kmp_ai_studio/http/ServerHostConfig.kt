/*
 * Resolves the base URLs for the main API, comment, websocket and resource services from a chosen
 * environment. getHostByKey works out the environment from a config value, falling back to a CMS
 * parameter. It then fills the four host fields through applyEnvironment and returns the one
 * matching the key. setEnvironment fixes the environment and stops that lookup on later calls.
 * Test and pre environments use fixed hosts, while production reads each host from CMS with a
 * built-in default.
 */
package com.bririlin.kmp_ai_studio.http

import com.bririlin.kmp.base.cms.CMSService
import com.bririlin.kmp.base.platform.AppProduct
import app.bridge4.AppConfigProxy
import ti.ConfigFacade
import ti.ConfigSource

/** 通用 HTTP 请求 host 配置 */
object ServerHostConfig {
    private var host: String = "https://service.example"

    // 评论服务host
    private var commentHost: String = "https://reviews.example"

    // websocket
    private var wstHost: String = "https://service.example/v1/wsp"
    // 资源服务 host
    private var resourceHost: String = "https://files.example"

    /**
     * Only setEnvironment sets this; while it is false, getHostByKey re-resolves the environment
     * and rewrites every host field on each call.
     */
    private var envInitialized = false

    fun getHostByKey(key: String): String {
        if (!envInitialized) {
            // An empty config value counts as unset and falls through to the CMS parameter, whose
            // default "0" maps to production.
            val envIndex =
                    ConfigFacade.getValue(ConfigSource.current(), "ai_studio_kmp_env_index")
                            .takeIf { it.isNotEmpty() }
                            ?: getEnvIndexFromCms()
            // "1" selects pre and "2" selects test, while any other value, such as "0" or an
            // unrecognized string, selects production.
            val env =
                    when (envIndex) {
                        "1" -> Environment.PRE
                        "2" -> Environment.TEST
                        else -> Environment.PROD // 默认使用正式环境
                    }
            applyEnvironment(env)
        }
        // Unknown keys fall back to the main API host.
        return when (key) {
            "cms_as_host" -> host
            "cms_as_wst_host" -> wstHost
            "cms_as_commnet_host" -> commentHost
            "cms_as_resource_host" -> resourceHost
            else -> host
        }
    }

    fun getEnvIndexFromCms(): String {
        return CMSService.getParamConfig("cms_as_kmp_http_env", "0").toString()
    }

    /** 设置环境（给业务侧调用） 如果调用，则不再读取环境配置 */
    fun setEnvironment(env: Environment) {
        // Marking the flag before applying means later getHostByKey calls keep this environment
        // instead of rereading config.
        envInitialized = true
        applyEnvironment(env)
    }

    private fun applyEnvironment(env: Environment) {
        when (env) {
            Environment.TEST -> {
                // Only the main API host depends on the product, and the other three hosts are the
                // same for every product in this environment.
                if (AppConfigProxy.getProduct() == AppProduct.QWEN) {
                    host = "http://test-b.example"
                } else {
                    host = "http://test-a.example"
                }
                commentHost = "http://reviews-test.example"
                wstHost = "http://test-a.example/v1/wsp"
                resourceHost = "https://files-test.example"
            }
            Environment.PRE -> {
                if (AppConfigProxy.getProduct() == AppProduct.QWEN) {
                    host = "http://stage-b.example"
                } else {
                    host = "http://stage-a.example"
                }
                commentHost = "https://reviews-stage.example"
                wstHost = "http://stage-a.example/v1/wsp"
                resourceHost = "https://files-stage.example"
            }
            Environment.PROD -> {
                if (AppConfigProxy.getProduct() == AppProduct.QWEN) {
                    // In production every host can be overridden from CMS, and only the fallback
                    // default for the main host differs by product.
                    host = CMSService.getParamConfig("cms_as_host", "https://service-b.example").toString()
                } else {
                    host =
                            CMSService.getParamConfig(
                                    "cms_as_host",
                                    "https://service.example"
                            ).toString()
                }
                commentHost =
                        CMSService.getParamConfig("cms_as_cm_host", "https://reviews.example").toString()
                wstHost =
                        CMSService.getParamConfig(
                                "cms_as_wst_host",
                                "https://service.example/v1/wsp"
                        ).toString()
                resourceHost =
                        CMSService.getParamConfig(
                                "cms_as_resource_host",
                                "https://files.example"
                        ).toString()
            }
        }
    }
}
