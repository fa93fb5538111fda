/*
 * Forwards every AppConfig call unchanged to one implementation fetched through AppConfigLocator,
 * so callers use a single object instead of looking it up themselves. The delegate is resolved
 * once, when the object is first initialized, so an AppConfig must already be registered before
 * any member is touched; otherwise locate() throws and initialization fails. Java callers also get
 * a static getInstance() and a currentTimestamp() accessor.
 */
package app.bridge4

import com.bririlin.kmp.base.platform.AppProduct
import java.io.IOException

public object AppConfigProxy : AppConfig {

    /**
     * Read once and never refreshed, so a later registration in ServiceLocator is not seen by the
     * proxy.
     */
    private val delegate: AppConfig = AppConfigLocator.locate()

    /** The proxy itself, for callers that reach it as AppConfigProxy.instance (getInstance()). */
    @JvmStatic
    val instance: AppConfigProxy
        get() = this

    override fun getAppId(): String {
        return delegate.getAppId()
    }

    override fun getPlatform(): String {
        return delegate.getPlatform()
    }

    override fun getSdkVersion(): String {
        return delegate.getSdkVersion()
    }

    override fun getChannelId(): String {
        return delegate.getChannelId()
    }

    override fun getSecretKey(): String {
        return delegate.getSecretKey()
    }

    override fun getAccessKey(): String? {
        return delegate.getAccessKey()
    }

    override fun getUserToken(): String? {
        return delegate.getUserToken()
    }

    override fun getProduct(): AppProduct {
        return delegate.getProduct()
    }

    override fun getNetworkType(): Int {
        return delegate.getNetworkType()
    }

    override fun getDeviceId(): String {
        return delegate.getDeviceId()
    }

    override fun getTimestamp(): Long {
        return delegate.getTimestamp()
    }

    /** The same reading as getTimestamp(), for callers that read it as a property. */
    val timestamp: Long
        /**
         * Renamed for the JVM because the property's default getter name, getTimestamp, would
         * clash with the getTimestamp() method above.
         */
        @JvmName("currentTimestamp") get() = getTimestamp()

    /**
     * Overrides cannot redeclare default values, so the interface's false defaults still apply to
     * calls made through the proxy.
     */
    override fun expand(url: String, useSDKToken: Boolean, needSign: Boolean): String {
        return delegate.expand(url, useSDKToken, needSign)
    }

    override fun getUCParamValue(key: String, useDefaultValueWhileZero: Boolean): String {
        return delegate.getUCParamValue(key, useDefaultValueWhileZero)
    }

    override fun normalizeValue(value: String): String {
        return delegate.normalizeValue(value)
    }

    override fun getUrlParams(url: String): Map<Any, Any> {
        return delegate.getUrlParams(url)
    }

    override fun getUrlQueryMap(url: String): Map<String, String> {
        return delegate.getUrlQueryMap(url)
    }

    override fun buildParam(key: String, value: String): String? {
        return delegate.buildParam(key, value)
    }

    override fun decodeValue(value: String): String {
        return delegate.decodeValue(value)
    }

    override fun encodeValue(value: String): String {
        return delegate.encodeValue(value)
    }

    override fun buildHeaders(api: String, data: String): Map<String, String> {
        return delegate.buildHeaders(api, data)
    }

    @Throws(IOException::class)
    override fun readFileText(path: String): String {
        return delegate.readFileText(path)
    }

    override fun decrypt(data: String): String {
        return delegate.decrypt(data)
    }

    /**
     * Returns whatever the delegate reports, so the interface's plain default of 0 applies only
     * when the delegate does not override it.
     */
    override fun encryptFlag(): Int {
        return delegate.encryptFlag()
    }

    override fun hashData(data: String, tradEncoding: Boolean): String {
        return delegate.hashData(data, tradEncoding)
    }

    override fun encryptData(data: String, tradEncoding: Boolean): String {
        return delegate.encryptData(data, tradEncoding)
    }

    override fun signRequest(url: String, method: String, path: String, slat: String, header: String?): String {
        return delegate.signRequest(url, method, path, slat, header)
    }

}
