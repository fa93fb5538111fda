/*
 * Starts account login for a chosen channel and answers either a native LoginCallback or a Flutter
 * MethodChannel result. Both public entry points go to loginInternal. For third-party and
 * other-phone channels it first sends an AccountPageConfig over MessageBus, then launches the
 * login UI and reports it as started. For the local-number channel it requests a phone token and
 * lets handleAuthResponse perform the login. Each launched login records a stat event through
 * reportLoginStat, with a fixed style and call method.
 */
package accountlogin

import appcontext.ActivityHolder
import android.text.TextUtils
import android.util.Log
import android.webkit.ValueCallback
import com.alrivik.business.stat.StatAgent
import com.alrivik.business.stat.ut.AccountDefine
import com.alrivik.business.stat.ut.AccountDefine.CallMethod
import com.alrivik.business.stat.ut.AccountDefine.LoginChannel
import com.alrivik.business.stat.ut.AccountDefine.Style
import com.alrivik.feature.account.AccountManager
import com.alrivik.feature.cloudsync.cloudsynclogin.view.ILoginWays
import com.alrivik.feature.personal.login.LoginStatReporter
import com.alrivik.feature.personal.login.ThirdPartyLoginHelper
import com.alrivik.feature.personal.mianpage.AccountPageConfig
import com.alrivik.ui.toast.ToastManager
import com.ucweb.common.util.msg.MessageDef
import io.flutter.plugin.common.MethodChannel
import messagebus.MessageBus
import org.json.JSONObject

object LoginUtil {
    /**
     * In the third-party and other-phone paths, onSuccess means the login flow was launched, not
     * that the user finished logging in.
     */
    public interface LoginCallback {
        fun onSuccess()
        fun onFailure(errorCode: String?, errorMessage: String?)
    }

    /**
     * Only result "success" with a non-empty phone_token calls loginWithMobileAuthDefault and then
     * onSuccess. A null response or an empty token fails with a local code and shows no toast. Any
     * other result shows the failure toast and passes errCode and errMsg, falling back to
     * UNKNOWN_FAIL and a generic message when those keys are absent.
     */
    private fun handleAuthResponse(response: JSONObject?, callback: LoginCallback) {
        if (response == null) {
            callback.onFailure("NULL_RESPONSE", "Response is null.")
            return
        }

        // optString yields an empty string when the key is missing, so a response without result
        // takes the failure branch.
        val result = response.optString("result")
        if ("success" == result) {
            val token = response.optString("phone_token")
            if (!TextUtils.isEmpty(token)) {
                AccountManager.getInstance().loginWithMobileAuthDefault(token)
                callback.onSuccess()
            } else {
                callback.onFailure("EMPTY_TOKEN", "Auth token is empty.")
            }
        } else {
            val errorCode = response.optString("errCode", "UNKNOWN_FAIL")
            val errorMsg = response.optString("errMsg", "Unknown failure.")
            ToastManager.getInstance().showToast("登录失败，请尝试其他方式", 0)
            callback.onFailure(errorCode, errorMsg)
        }
    }

    // 通用登录方法，处理具体的登录逻辑
    @JvmStatic
    fun login(
        method: LoginChannel, loginSource: AccountDefine.LoginSource,
        bindSource: AccountDefine.BindSource, flutterResult: MethodChannel.Result?
    ) {
        // Flutter entry: there is no native callback, so the outcome reaches the caller only as a
        // map on flutterResult.
        loginInternal(method, loginSource, bindSource, null, flutterResult)
    }

    // Android 中的登录调用方式（带回调处理）
    @JvmStatic
    fun loginWithCallback(
        method: LoginChannel, loginSource: AccountDefine.LoginSource,
        bindSource: AccountDefine.BindSource, callback: LoginCallback?
    ) {
        // Native entry with no Flutter result; if callback is null, PHONE login only logs an
        // error.
        loginInternal(method, loginSource, bindSource, callback, null)
    }

    // 内部实现的登录逻辑
    private fun loginInternal(
        method: LoginChannel?,
        loginSource: AccountDefine.LoginSource,
        bindSource: AccountDefine.BindSource,
        callback: LoginCallback?,
        flutterResult: MethodChannel.Result?
    ) {
        // A null channel returns before either callback or flutterResult is answered.
        if (method == null) {
            Log.e("LoginUtil", "Login method cannot be null.")
            return
        }
        if ((LoginChannel.WECHAT == method) || LoginChannel.QQ == method ||
            LoginChannel.WEIBO == method || LoginChannel.TAOBAO == method ||
            LoginChannel.ALIPAY == method || LoginChannel.DINGDING == method
        ) {
            // 第三方登录
            val activity = ActivityHolder.getInstance().activity
            // Stays false when no activity is available or the channel maps to no login type,
            // which leads to the not-started failure below.
            var started = false
            if (activity != null) {
                val loginType = when (method) {
                    LoginChannel.WECHAT -> ILoginWays.LoginType.WECHAT
                    LoginChannel.QQ -> ILoginWays.LoginType.QQ
                    LoginChannel.WEIBO -> ILoginWays.LoginType.WEIBO
                    LoginChannel.TAOBAO -> ILoginWays.LoginType.TAOBAO
                    LoginChannel.ALIPAY -> ILoginWays.LoginType.ALIPAY
                    LoginChannel.DINGDING -> ILoginWays.LoginType.DINGTALK
                    else -> null // Keep a null check for other possibilities
                }
                if (loginType == null) {
                    Log.e("LoginUtil", "Unsupported third-party login type: $method")
                } else {
                    // The login and bind sources are sent in an AccountPageConfig before
                    // loginWithThirdParty is called, with ErrorHandler as onConfirm and reserved
                    // set to false.
                    val pageConfig = AccountPageConfig().apply {
                        reserved = false
                        accountDefine =
                            AccountDefine(Style.DEFAULT, CallMethod.MSG, loginSource, bindSource)
                        onConfirm = ErrorHandler()
                    }
                    MessageBus.getInstance().sendMessage(
                        MessageDef.MSG_SET_ACCOUNTDEFINE_WITHOUT_OPEN_PAGE_WINDOW,
                        0,
                        0,
                        pageConfig
                    )

                    // Launches the platform login for the mapped type with a null third argument;
                    // the stat event is recorded only after this launch.
                    ThirdPartyLoginHelper.loginWithThirdParty(activity, loginType, null)
                    started = true
                    // 上报统计信息
                    reportLoginStat(loginSource, bindSource, method.value)
                }
            }
            // Not started: Flutter gets success "0" and native callers get onFailure. Started:
            // Flutter gets "1" and native callers get onSuccess.
            if (!started) {
                callback?.onFailure("LOGIN_NOT_STARTED", "Third-party login was not started.")
                flutterResult?.success(mapOf("success" to "0"))
                return
            }
            if (callback != null) {
                callback.onSuccess()
            }

            if (flutterResult != null) {
                val sucessMap = mapOf(
                    "success" to "1"
                )
                flutterResult.success(sucessMap)
            }
        } else if (LoginChannel.OTHER_PHONE == method) {
            //其他号码登录
            val activity = ActivityHolder.getInstance().activity
            if (activity != null) {
                // Same config as the third-party path, but with AddMorePageData as onConfirm.
                val pageConfig = AccountPageConfig().apply {
                    reserved = false
                    accountDefine =
                        AccountDefine(Style.DEFAULT, CallMethod.MSG, loginSource, bindSource)
                    onConfirm = AddMorePageData()
                }
                MessageBus.getInstance().sendMessage(
                    MessageDef.MSG_SET_ACCOUNTDEFINE_WITHOUT_OPEN_PAGE_WINDOW,
                    0,
                    0,
                    pageConfig
                )
                // Argument list for the verify-code login window message, which is posted after
                // the config message is sent.
                val param = arrayListOf<Any>(
                    "2", false
                )
                MessageBus.getInstance().postMessage(
                    MessageDef.MSG_SHOW_PERSONAL_VERIFY_CODE_LOGIN_WINDOW,
                    0,
                    0,
                    param
                )
                // 上报统计信息
                reportLoginStat(loginSource, bindSource, "other_phone")
            }
            // Without an activity, no message or stat is sent and the caller gets the not-started
            // failure.
            if (activity == null) {
                callback?.onFailure("LOGIN_NOT_STARTED", "Other-phone login was not started.")
                flutterResult?.success(mapOf("success" to "0"))
                return
            }
            if (callback != null) {
                callback.onSuccess()
            }

            if (flutterResult != null) {
                val sucessMap = mapOf(
                    "success" to "1"
                )
                flutterResult.success(sucessMap)
            }
        } else if (LoginChannel.PHONE == method) {
            // 本机号码登录
            if (callback != null) {
                // For Android native callers
                sendAccountDefine(loginSource, bindSource)
                // The config is sent first, then the phone token is requested. Its response goes
                // to handleAuthResponse through BackupActionIconClickListener, which wraps
                // callback. The stat event is recorded after the request is issued, whatever the
                // response turns out to be.
                AccountManager.getInstance()
                    .getPhoneToken(ValueCallback { response: JSONObject? ->
                        handleAuthResponse(response, BackupActionIconClickListener(callback))
                    })
                reportPhoneLogin(loginSource, bindSource)
            } else if (flutterResult != null) {
                // For Flutter callers
                sendAccountDefine(loginSource, bindSource)
                AccountManager.getInstance()
                    .getPhoneToken(ValueCallback { response: JSONObject? ->
                        val resultMap = HashMap<String, Any>()
                        // Each response builds a fresh result map, which is handed together with
                        // flutterResult to BackClickListener.
                        handleAuthResponse(response, BackClickListener(resultMap, flutterResult))
                    })
                reportPhoneLogin(loginSource, bindSource)
            } else {
                Log.e("LoginUtil", "PHONE login requires callback or flutterResult.")
            }
        } else {
            // 处理未知的登录方式
            Log.e("LoginUtil", "Unsupported login method: ${method.value}")
        }
    }

    /**
     * Records the login event with fixed ev_ct and ev_sub, style DEFAULT and call method MSG. The
     * value fills both logintype and login, so PHONE gives logintype=phone and login=phone.
     * bindSource goes into the AccountDefine, but no map key reads it.
     */
    private fun reportLoginStat(
        loginSource: AccountDefine.LoginSource,
        bindSource: AccountDefine.BindSource,
        value: String
    ) {
        val loginType = value
        val define = AccountDefine(
            Style.DEFAULT,
            CallMethod.MSG,
            loginSource,
            bindSource
        )
        val event = LoginStatReporter.QUARK_LOGIN_EVENT
        val statMap: MutableMap<String?, String?> =
            HashMap()
        statMap["ev_ct"] = "clouddrive"
        statMap["ev_sub"] = "account"
        statMap["style"] = define.style.name
        statMap["logintype"] = loginType
        statMap["login"] = loginType
        statMap["callmethod"] = define.callMethod.name
        statMap["loginentry"] = define.loginSource.value
        StatAgent.record(event, statMap)
    }

    private fun reportPhoneLogin(
        loginSource: AccountDefine.LoginSource,
        bindSource: AccountDefine.BindSource
    ) {
        reportLoginStat(loginSource, bindSource, "phone")
    }

    /**
     * Sends the account define with no onConfirm set; only the phone-token path uses it, before
     * requesting the token.
     */
    private fun sendAccountDefine(
        loginSource: AccountDefine.LoginSource,
        bindSource: AccountDefine.BindSource
    ) {
        val pageConfig = AccountPageConfig().apply {
            reserved = false
            accountDefine =
                AccountDefine(Style.DEFAULT, CallMethod.MSG, loginSource, bindSource)
        }
        MessageBus.getInstance().sendMessage(
            MessageDef.MSG_SET_ACCOUNTDEFINE_WITHOUT_OPEN_PAGE_WINDOW,
            0,
            0,
            pageConfig
        )
    }
}
