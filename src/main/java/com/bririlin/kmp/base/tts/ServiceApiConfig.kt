/*
 * Builds the TTS service URL by joining the host with a fixed path and signing a fresh nonce,
 * timestamp and bizId with the app access key. These go in as query parameters, with a parameter
 * derived from the session token and a jump flag added when they apply. The result is passed
 * through AppConfigProxy.expand. Each call makes a new nonce and timestamp, so two calls give
 * different URLs.
 */
package com.bririlin.kmp.base.tts

import app.account2.AccountServiceImpl
import app.bridge4.AppConfigProxy
import app.bridge4.RequestIdGenerator
import app.bridge4.UrlProxy
import com.bririlin.kmp.base.utils.Clock2
import com.bririlin.kmp.base.utils.UrlParamEditor

class ServiceApiConfig(
    private val host: String,
    private val bizId: String,
    private val jumpSign: Boolean
) {
    /**
     * Known hosts; DAILY uses plain ws while PRE and PROD use wss.
     */
    enum class APIHost(val url: String) {
        DAILY("ws://daily-speech.example"),
        PRE("wss://pre-speech.example"),
        PROD("wss://speech.example")
    }

    fun buildUrl(): String {
        val path = "/api/v2/tts"

        val baseUrl = listOf(host, path).joinToString(separator = "")

        val nonce = RequestIdGenerator.generate()
        val timestamp = Clock2.get().now().toString()

        // Throws if no access key is configured.
        val secret = AppConfigProxy.getAccessKey()!!
        // Concatenated with no separator, e.g. nonce "n1", timestamp "123", bizId "biz" give
        // "n1123biz".
        val signParam = listOf(nonce, timestamp, bizId).joinToString(separator = "")
        val sign = AppConfigProxy.buildParam(secret, signParam)

        val token = AccountServiceImpl.getSessionToken()

        return with(UrlParamEditor) {
            var editor = baseUrl
                .appendParam("uc_param_str", "dnntnwvepffrbijbprsvchgputdemennosstodcaaapcgidsdieinipixsnxkp")
                .appendParam("nonce", nonce)
                .appendParam("timestamp", timestamp)
                .appendParam("sign", sign)
                .appendParam("bizid", bizId)

            // kps_wg is added only when the session token is non-null and non-empty.
            if (!token.isNullOrEmpty()) {
                val kpsWgParam = UrlProxy.buildUrl(token)
                editor = editor.appendParam("kps_wg", kpsWgParam)
            }

            val commonBaseUrl = AppConfigProxy.expand(
                if (jumpSign) editor.appendParam("jump_sign", "true") else editor
            )

            commonBaseUrl
        }
    }
}
