/*
 * Declares the app identity, request-building, encoding, file and crypto operations that a host
 * implementation supplies. Most members are abstract; the few with bodies fall back to null, an
 * empty map or zero, so an implementation may leave them out.
 */
package app.bridge4

import com.bririlin.kmp.base.platform.AppProduct
import java.io.IOException

public interface AppConfig {

    public fun getAppId(): String

    public fun getPlatform(): String

    public fun getSdkVersion(): String

    public fun getChannelId(): String

    public fun getSecretKey(): String

    /**
     * Returns null unless overridden, so callers must handle a missing access key.
     */
    public fun getAccessKey(): String? {
        return null
    }

    public fun getUserToken(): String?

    public fun getProduct(): AppProduct

    public fun getNetworkType(): Int

    public fun getDeviceId(): String

    public fun getTimestamp(): Long

    /**
     * Both flags default to false, so a plain expand(url) asks for neither the SDK token nor
     * signing.
     */
    public fun expand(url: String, useSDKToken: Boolean = false, needSign: Boolean = false): String

    public fun getUCParamValue(key: String, useDefaultValueWhileZero: Boolean = true): String

    public fun normalizeValue(value: String): String

    public fun getUrlParams(url: String): Map<Any, Any>
    /**
     * The fallback empty map means callers cannot tell "no query" from "not implemented".
     */
    public fun getUrlQueryMap(url: String): Map<String, String> {
        return emptyMap()
    }

    public fun buildParam(key: String, value: String): String?

    public fun decodeValue(value: String): String
    public fun encodeValue(value: String): String

    public fun buildHeaders(api: String, data: String): Map<String, String> {
        return emptyMap()
    }

    @Throws(IOException::class)
    public fun readFileText(path: String): String

    public fun decrypt(data: String): String

    /** Non-zero when the service's answers come encrypted and are to be run through [decrypt]; the default says plain. */
    public fun encryptFlag(): Int {
        return 0
    }

    public fun hashData(data: String, tradEncoding: Boolean): String

    public fun encryptData(data: String, tradEncoding: Boolean): String

    public fun signRequest(
      url: String,
      method: String,
      path: String,
      slat: String,
      header: String?,
    ): String

}
