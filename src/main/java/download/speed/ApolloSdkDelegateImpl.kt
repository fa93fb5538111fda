/*
 * Serves as the single object the Apollo SDK calls back into for host services: byte encryption
 * and decryption through EncryptHelper, signed and account request parameters, toasts, CMS-backed
 * configuration strings and file paths, re-reported statistics, log and runtime levels, and a
 * notice once the native library is loaded. Each method is a stateless adapter that forwards to a
 * host singleton. Most of them turn absent or unusable input into null, an empty string or 0
 * instead of passing it on.
 */
package download.speed

import android.widget.Toast
import com.MelvaLor.Apollo.ApolloSDKDelegate
import com.uc.encrypt.EncryptHelper
import com.uc.sdk.cms.CMSService
import com.uc.sdk.cms.data.BaseCMSBizData
import com.alrivik.feature.account.AccountManager
import com.alrivik.feature.video.CmsConfigCache
import com.alrivik.feature.video.NotifyConfigListenersRunnable
import com.alrivik.ui.toast.ToastManager
import com.ucweb.common.util.thread.ThreadManager
import java.io.File
import urlutil.UrlBuilder
import cms.CmsConfig
import org.json.JSONObject
import stat.StatReporter
import signer.UrlSigner
import codec.ByteBlockCodec

object ApolloSdkDelegateImpl : ApolloSDKDelegate {

    /**
     * Only type 1 is handled. Any other type, a null array or an empty array gives null.
     */
    override fun encrypt(type: Int, rawData: ByteArray?): ByteArray? {
        return when {
            type != 1 -> null
            rawData == null -> null
            rawData.isNotEmpty() -> EncryptHelper.encrypt(rawData)
            else -> null
        }
    }

    /**
     * Undoes two stages in order: ByteBlockCodec.decode runs first over the whole array, then
     * EncryptHelper.decrypt. A null or empty result at either stage, or a type other than 1, gives
     * null.
     */
    override fun decrypt(type: Int, cipherData: ByteArray?): ByteArray? {
        return if (type == 1 && cipherData != null) {
            val decoded = ByteBlockCodec.decode(cipherData, cipherData.size)
            if (decoded != null && decoded.isNotEmpty()) {
                val decrypted = EncryptHelper.decrypt(decoded)
                if (decrypted != null && decrypted.isNotEmpty()) {
                    decrypted
                } else {
                    null
                }
            } else {
                null
            }
        } else {
            null
        }
    }

    /**
     * Provides public request parameters.
     *
     * Every key of [uriPathOrQueryKeys] with a non-zero, even length gets a signed value.
     * For [bType] "3", the keys "kps", "sign" and "vcode" of [requestBodyKeys] get the
     * account's kps, a signature of the current timestamp and the timestamp itself.
     *
     * @return A map containing all requested parameters.
     */
    override fun getPublicParamValue(
        bType: String,
        url: String,
        uriPathOrQueryKeys: List<String>?,
        requestBodyKeys: List<String>?
    ): MutableMap<String, String> {
        // Keys that are filtered out or not recognised are simply absent from the map, so an empty
        // map comes back when nothing matches.
        val result = mutableMapOf<String, String>()

        // --- 1. Signed parameters, depending on the url scheme ---
        uriPathOrQueryKeys?.let { keys ->
            val isHttps = "https".equals(UrlBuilder.getScheme(url), ignoreCase = true)
            keys.forEach { key ->
                if (key.isEmpty() || key.length % 2 != 0) return@forEach
                result[key] = UrlSigner.getParamValue(key, isHttps)
            }
        }

        // --- 2. Account parameters, only for business type "3" ---
        if (bType == "3") {
            requestBodyKeys?.let { keys ->
                val currentTimestamp = System.currentTimeMillis().toString()
                keys.forEach { key ->
                    when (key) {
                        "kps" -> {
                            result[key] = AccountManager.getInstance().getKps()
                        }

                        "sign" -> {
                            result[key] = AccountManager.getInstance().getSign(currentTimestamp)
                        }

                        "vcode" -> {
                            result[key] = currentTimestamp
                        }
                    }
                }
            }
        }

        return result
    }

    @Deprecated("Deprecated in Java")
    override fun showToast(toastType: Int, toastStyle: Int, message: String) {
        // toastType and toastStyle are ignored, and the message always uses the short duration.
        ToastManager.getInstance().showToast(message, Toast.LENGTH_SHORT)
    }


    /**
     * The code shown posts nothing to another thread; it hands the message straight to
     * ToastManager. The tag and toastType are unused.
     */
    override fun showToastInMainThread(tag: String?, toastType: Int, message: String?, isShort: Boolean) {
        if (!message.isNullOrEmpty()) {
            if (isShort) {
                ToastManager.getInstance().showToast(message, Toast.LENGTH_SHORT)
            } else {
                ToastManager.getInstance().showToast(message, Toast.LENGTH_LONG)
            }
        }
    }

    override fun getCustomConfig(key: String): String {
        // Passes an empty fallback to CmsConfig for a key it does not hold.
        return CmsConfig.getParam(key, "")
    }

    override fun getCustomConfigData(cmsKey: String): String {
        return CmsConfigCache.getApolloConfigData(cmsKey)
    }

    override fun getCustomConfigFilePath(cmsKey: String, fileNameKey: String): String {
        var infoFilePath = ""

        // Expects the first array entry to be a JSON string whose "items" array holds the file
        // name under fileNameKey in its first object. A missing array, an unparseable entry or an
        // empty items array leave the result empty, because runCatching turns those errors into
        // null.
        val cmsArray = CmsConfig.getConfigArray(false, cmsKey)
        if (cmsArray != null && cmsArray.length() > 0) {
            val itemObject = kotlin.runCatching {
                val cmsItem = cmsArray.getString(0)
                val jsonObject = JSONObject(cmsItem)
                val jsonArray = jsonObject.getJSONArray("items")
                jsonArray.getJSONObject(0)
            }.getOrNull()
            val fileName = itemObject?.optString(fileNameKey)
            if (!fileName.isNullOrEmpty()) {
                // The directory comes from the CMS multi-data record for the same key. Example:
                // save path "/sdcard/cms" and name "pack.zip" give "/sdcard/cms/pack.zip". Without
                // both a name and a path the method returns the empty string.
                val multiConfig = CMSService.getInstance()
                    .getMultiDataConfig(cmsKey, BaseCMSBizData::class.java)
                val filePath = multiConfig?.imagePackSavePath
                if (!filePath.isNullOrEmpty()) {
                    infoFilePath = filePath + File.separator + fileName
                }
            }
        }
        return infoFilePath
    }

    override fun getCustomConfigResourceRoot(cmsKey: String): String {
        return CmsConfigCache.getResourceRoot(cmsKey, null)
    }

    override fun getGlobalApolloStrConfig(): String {
        return CMSService.getInstance().getParamConfig("apollo_str", "")
    }


    override fun reissueApolloStatics(data: Map<String, String>?) {
        // Null data is dropped without reporting.
        if (data == null) return
        //补发统计
        StatReporter.report("Page_quark_video", 12009, "apollo_stat", "", "", "", data)
    }


    override fun getGlobalLogLevel(): Int {
        // A missing config falls back to "0". The value is trimmed before parsing, so " 2 " gives
        // 2, and anything non-numeric such as "debug" gives 0.
        val config = CMSService.getInstance().getParamConfig("cd_apollo_runtime_loglevel", "0")
        return config.trim().toIntOrNull() ?: 0
    }


    override fun uploadExceptionLogToServer(category: String?, content: String?, enabled: Boolean, immediate: Boolean) {

    }

    override fun getRuntimeLevel(): Int {
        return 3
    }

    override fun onApolloSoLoaded() {
        // The runnable is handed to ThreadManager.post and is not run inline on the calling
        // thread.
        ThreadManager.post(2, NotifyConfigListenersRunnable())
    }
}
