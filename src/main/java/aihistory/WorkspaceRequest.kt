/*
 * Base for workspace service requests: it holds the base URL and the current request URL, and
 * provides helpers that add query parameters and return the new URL string. appendAccountParams
 * adds common client parameters and, for a logged-in account, time-based login signature
 * parameters. appendIdentity adds a fixed biz_id and a random req_id, and signUrl reads those two
 * back before it appends ai_ts and ai_sign, so it must run after appendIdentity. Each helper
 * returns "" for an empty input and swallows exceptions. Error toasts appear only after
 * setShowToastOnError(true).
 */
package aihistory

import android.text.TextUtils
import android.widget.Toast
import com.uc.encrypt.EncryptManager
import com.uc.encrypt.EncryptModel
import com.alrivik.business.stat.StatUtils
import com.alrivik.feature.account.AccountManager
import com.alrivik.ui.toast.ToastManager
import com.ucweb.common.util.network.URLUtil
import urlsign.UrlSigner
import java.net.URLEncoder
import java.util.UUID

public abstract class WorkspaceRequest() {
    @JvmField
    protected var baseUrl: String = "https://workspace.example"
    /**
     * Subclasses rewrite this step by step as each helper returns a new URL.
     */
    @JvmField
    protected var url: String? = null
    /**
     * Off by default, so showToast does nothing until it is enabled.
     */
    private var showToastOnError = false
    protected fun appendIdentity(originalUrl: String?): String? {
        if (TextUtils.isEmpty(originalUrl)) {
            return ""
        }
        var url = originalUrl
        try {
            url = URLUtil.addParam(url, "biz_id", "quark_ai", true)
            // A new UUID is drawn on every call. If addParam throws partway, the URL keeps
            // whatever parameters were already added.
            url = URLUtil.addParam(url, "req_id", UUID.randomUUID().toString(), true)
        } catch (e: Exception) {
        }
        return url
    }

    // 用时间戳和请求信息签名，失败时返回原始地址
    protected fun signUrl(method: String, path: String, bizParam: String?, currentTime: String, currentUrl: String): String? {
        if (TextUtils.isEmpty(currentUrl)) {
            return ""
        }
        try {
            // These values are read back from the URL, which is why appendIdentity has to run
            // first.
            val bizId = URLUtil.getParam(currentUrl, "biz_id")
            val reqId = URLUtil.getParam(currentUrl, "req_id")
            val uuid = StatUtils.getUuid(false)
            // The signed text is method:path:encodedUuid:bizId:reqId:bizParam with the timestamp
            // appended directly. With the fetcher's empty bizParam, the text ends in ":" followed
            // straight by the timestamp digits.
            val str = "$method:$path:" + URLEncoder.encode(uuid, "UTF-8") + ":" + bizId + ":" + reqId + ":" + bizParam
            // The signing key is looked up by the key id that EncryptModel currently reports.
            val key = EncryptModel.getInstance().getKey(EncryptModel.getInstance().getKeyId().toInt())
            val sigStr = str + currentTime
            val sign = EncryptManager.getInstance().sign(key, sigStr)
            // ai_ts carries the same timestamp that was signed, so the receiver can rebuild the
            // signed text.
            return URLUtil.addParam(URLUtil.addParam(currentUrl, "ai_ts", currentTime, true), "ai_sign", sign, true)
        } catch (e: Exception) {
            // On any failure the unsigned URL is returned, so the request goes out without ai_ts
            // and ai_sign.
            return currentUrl
        }
    }

    protected fun appendAccountParams(originalUrl: String?): String? {
        if (TextUtils.isEmpty(originalUrl)) {
            return ""
        }
        var url = originalUrl
        try {
            url = URLUtil.addParam(url, "uc_param_str", "prfrveutkp", true)
            url = UrlSigner.appendParams(url, false, false)
            // Login parameters are added only when account info exists and the user is logged in.
            // vcode is the same timestamp given to createSignWithTime, and sign_wg and kps_wg are
            // URL-encoded before they are added.
            if (AccountManager.getInstance().getAccountInfo() != null) {
                val authData = System.currentTimeMillis().toString()
                if (AccountManager.getInstance().isLogin()) {
                    val signWg = AccountManager.getInstance().createSignWithTime(authData)
                    val kpsWg = AccountManager.getInstance().getKpsWg()
                    url = URLUtil.addParam(url, "vcode", authData, true)
                    url = URLUtil.addParam(url, "sign_wg", URLEncoder.encode(signWg, "UTF-8"), true)
                    url = URLUtil.addParam(url, "kps_wg", URLEncoder.encode(kpsWg, "UTF-8"), true)
                }
            }
        } catch (e: Exception) {
        }
        return url
    }

    /**
     * Returns the base type, so in a chain it has to come after subclass setters such as
     * setAiType.
     */
    public fun setShowToastOnError(enabled: Boolean): WorkspaceRequest {
        showToastOnError = enabled
        return this
    }

    protected fun showToast(text: String) {
        if (showToastOnError) {
            ToastManager.getInstance().showToast(text, Toast.LENGTH_SHORT)
        }
    }
}
