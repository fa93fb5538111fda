package app.platform

import app.bridge4.AppConfigProxy

/**
 * The host facts the AI studio's request signer needs, read from the registered app config:
 * the common parameters of a url, the clock, the uc parameter fields and the token hashing. The
 * token is built as the pay signer (app.pay.signing) builds it, so both give the same token.
 */
object PlatformUtils {

    /** [url] with its uc_param_str parameters filled in by the host. */
    @JvmStatic
    fun encodeUrl(url: String): String = AppConfigProxy.expand(url, false, false)

    /** The host's timestamp for a signature. */
    @JvmStatic
    fun now(): Long = AppConfigProxy.getTimestamp()

    /** A uc parameter field of the host ("ve", "fr", "pr" ...). */
    @JvmStatic
    fun getField(key: String): String = AppConfigProxy.getUCParamValue(key, false)

    /** The version part of a token source: the app's channel id, as the pay signer puts there. */
    @JvmStatic
    fun appVersion(): String = AppConfigProxy.getChannelId()

    /** The hash of a token source. */
    @JvmStatic
    fun hash(data: String, tradEncoding: Boolean): String = AppConfigProxy.hashData(data, tradEncoding)

    /** The sendable form of a hashed token. */
    @JvmStatic
    fun encrypt(value: String): String = AppConfigProxy.normalizeValue(value)
}
