/*
 * Decides what the app opens on launch and reports the result through StartupCallback.dispatch as
 * a StartupIntentType plus an optional URL. The launch intent can be found early, by scanning the
 * pending main-looper messages in scanPendingLaunchIntent, or later from the activity in
 * resolveStartupContext. The static HasExtractIntentFromApplication flag lets the activity path
 * skip an intent the early scan already dispatched. A dispatched intent goes either to
 * onMessageClick with a parsed PushMsg or to handleIntent, which stores it in startIntent for
 * onMessageClick to read when no push message is given. The rest of the class turns push JSON into
 * Bundles and decrypts message text with a key derived from an app secret and the device
 * identifier.
 */
package com.alrivik.startup.from

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.os.Message
import android.os.MessageQueue
import android.text.TextUtils
import android.util.Base64
import android.util.Log
import ulog.UlogManager
import com.alibaba.wireless.security.open.SecurityGuardManager
import com.alibaba.wireless.security.open.SecurityGuardParamContext
import com.taobao.accs.client.AdapterGlobalClientInfo
import com.taobao.accs.common.ThreadPoolExecutorFactory
import com.taobao.accs.utl.ALog
import com.taobao.accs.utl.AdapterUtilityImpl
import com.taobao.accs.utl.UtilityImpl
import com.taobao.agoo.BaseNotifyClickActivity
import com.taobao.agoo.b_2
import com.taobao.agoo.c_2
import com.taobao.agoo.d_2
import com.taobao.agoo.e_2
import com.taobao.agoo.f_2
import com.uc.channelsdk.activation.export.Bridge
import com.uc.channelsdk.activation.export.UCLink
import com.uc.channelsdk.activation.export.UCLinkParser
import com.uc.push.accs.BaseNotifyHandler
import com.uc.push.data.PushMsg
import com.uc.sdk.ulog.ULog
import com.alrivik.business.channel.ChannelReporter
import com.alrivik.business.channel.QuarkLinkHelper
import com.alrivik.business.channel.QuarkLinkMonitorHelper
import com.alrivik.business.stat.UtBootStatHelper
import com.alrivik.config.RuntimeSettings
import com.alrivik.feature.searchweb.SearchWebHelper
import com.alrivik.feature.solvirex.stat.ContainerStat
import com.alrivik.feature.webwindow.WebWindowParams
import com.alrivik.startup.StartupCallback
import com.alrivik.startup.StartupCallback.StartupIntentType
import com.alrivik.startup.trace.ActivePromotionTrace
import com.alrivik.webcore.stat.WebCoreStatBean
import com.ucweb.common.util.network.URLUtil
import appcontext.AppContextHolder
import e13.CryptoUtil
import fv2.PreferenceStore
import iv1.CameraLinkHandler
import jq2.ColdStartLogTask
import jq2.IntentLogTask
import app.request.DeeplinkRouter
import app.request.QkLinkHelper
import mq2.BookCaptureProcessor
import license.PrivacyAgreementManager
import org.android.agoo.common.Config
import org.android.agoo.common.MsgDO
import org.json.JSONArray
import urlparams.ReaderUrlParams
import app.rallelia.ResourcePrefetcher
import timeline.EventRecorder
import uv0.PushMsgJsonParser
import java.nio.charset.Charset
import javax.crypto.spec.SecretKeySpec

open class StartupNotifyHandler : BaseNotifyHandler() {

    /**
     * Written by handleIntent. onMessageClick reads it only when called without a PushMsg.
     */
    private var startIntent: Intent? = null
    /**
     * Holds the msgSource of whichever listener first produced a non-empty message in
     * resolveMsgFromIntent. It stays unchanged when no listener succeeds.
     */
    private var msgSource: String? = null

    companion object {
        /**
         * Set only by scanPendingLaunchIntent. It is true once a non-launcher intent was found and
         * dispatched before the activity asked.
         */
        @Volatile
        private var HasExtractIntentFromApplication = false

        /**
         * Set only when resolveStartupContext dispatched the activity's own intent. After that,
         * dispatchPendingStartup sends NONE again.
         */
        @Volatile
        private var HasStartup = false

        @JvmStatic
        fun getMsgSource(handler: StartupNotifyHandler): String? = handler.msgSource

        @JvmStatic
        fun resolveMsgFromIntent(handler: StartupNotifyHandler, intent: Intent?): String? {
            // Registered listeners are tried in list order, and the first non-empty result wins.
            // With no listeners, a fixed chain of b_2, f_2, d_2, e_2, c_2 is tried in that order.
            // If every listener returns empty, the last listener's result is returned and
            // msgSource is left as it was.
            var msg: String? = null
            val globalListeners = BaseNotifyClickActivity.notifyListeners
            if (globalListeners != null && globalListeners.size > 0) {
                for (listener in BaseNotifyClickActivity.notifyListeners) {
                    msg = listener.parseMsgFromIntent(intent)
                    if (!TextUtils.isEmpty(msg)) {
                        handler.msgSource = listener.msgSource
                        break
                    }
                }
            } else {
                var listener: BaseNotifyClickActivity.INotifyListener = b_2()
                msg = listener.parseMsgFromIntent(intent)
                if (TextUtils.isEmpty(msg)) {
                    listener = f_2()
                    msg = listener.parseMsgFromIntent(intent)
                }
                if (TextUtils.isEmpty(msg)) {
                    listener = d_2()
                    msg = listener.parseMsgFromIntent(intent)
                }
                if (TextUtils.isEmpty(msg)) {
                    listener = e_2()
                    msg = listener.parseMsgFromIntent(intent)
                }
                if (TextUtils.isEmpty(msg)) {
                    listener = c_2()
                    msg = listener.parseMsgFromIntent(intent)
                }
                if (!TextUtils.isEmpty(msg)) {
                    handler.msgSource = listener.msgSource
                }
            }
            return msg
        }

        @JvmStatic
        fun isIntentExtracted(): Boolean {
            return HasExtractIntentFromApplication
        }

        private fun dispatchLaunchIntent(
            context: Context,
            info: LaunchIntentInfo?
        ) {
            val intent = info?.intent
            // Null info, a null intent, or a plain MAIN+LAUNCHER intent all count as having no
            // content to open.
            val isValidIntent = info != null && intent != null && !(Intent.ACTION_MAIN == intent.action && intent.hasCategory(Intent.CATEGORY_LAUNCHER))
            if (isValidIntent) {
                // A fresh handler is made for each dispatch, so its startIntent and msgSource
                // start empty.
                val handler = StartupNotifyHandler()
                val pushAction = "uc_action_open_push"
                val openPush = TextUtils.equals(intent!!.action, pushAction)
                var pushMsg: PushMsg? = null
                if (openPush) {
                    val msgJson = intent.getStringExtra("key_push_msg")
                    // If the extra is missing or cannot be parsed, pushMsg stays null and the
                    // intent goes through handleIntent instead.
                    pushMsg = PushMsgJsonParser.parse(msgJson, PushMsg::class.java)
                }
                // Marks that intent parsing is in progress. onMessageClick clears this flag when
                // it runs.
                RuntimeSettings.sIntentParsing = true
                if (pushMsg != null) {
                    RuntimeSettings.setEnableUnetBootOptimize(true)
                    handler.onMessageClick(pushMsg)
                } else {
                    handler.handleIntent(context, intent)
                }
            } else {
                // Launcher starts and missing intents resolve straight to NONE and mark the main
                // activity ready.
                StartupCallback.dispatch(StartupIntentType.NONE, null)
                ActivePromotionTrace.onMainActivityReady()
            }
        }

        @JvmStatic
        fun dispatchPendingStartup() {
            // This only re-sends NONE when the activity path has already dispatched its own
            // intent.
            if (HasStartup) {
                StartupCallback.dispatch(StartupIntentType.NONE, null)
            }
        }

        @JvmStatic
        fun resolveStartupContext(
            activity: Activity,
            intent: Intent?
        ) {
            // Warm starts never resolve a launch target here. They only queue a log task.
            if (!RuntimeSettings.sIsColdStart) {
                UlogManager.runWhenReady(ColdStartLogTask())
                return
            }
            UlogManager.runWhenReady {
                ULog.i(
                    "StartUpNotifyHandler",
                    "resolveStartupContext  for activity -> intent=" + intent + "  HasExtractIntentFromApplication=" + HasExtractIntentFromApplication)
            }
            // If the early scan already dispatched an intent, the activity's intent is not
            // dispatched a second time. Only a null or launcher intent produces NONE here. For
            // example, a cold start from the icon with nothing found by the scan reaches the else
            // branch instead: dispatchLaunchIntent gets MAIN+LAUNCHER, sends NONE, and HasStartup
            // becomes true.
            if (HasExtractIntentFromApplication) {
                if (intent == null || Intent.ACTION_MAIN == intent.action &&
                    intent.hasCategory(Intent.CATEGORY_LAUNCHER)) {
                    StartupCallback.dispatch(StartupIntentType.NONE, null)
                    ActivePromotionTrace.onMainActivityReady()
                }
            } else {
                val intentInfo = LaunchIntentInfo(null, null, null, intent)
                dispatchLaunchIntent(activity, intentInfo)
                HasStartup = true
            }
        }

        /**
         * Walks the pending main-looper messages and picks the launch intent,
         * preferring a primary one over the first one found.
         */
        @JvmStatic
        fun scanPendingLaunchIntent(context: Context) {
            var intentInfo: LaunchIntentInfo? = null
            // This reads the queue of the calling thread, so it only sees main-looper messages
            // when called on the main thread.
            val messageQueue = Looper.myQueue()
            try {
                // The private head and link fields are read through reflection. The list is walked
                // without removing or changing any message. If a field is missing or access fails,
                // the exception is swallowed and intentInfo stays null. That includes a failure in
                // the middle of the walk, which discards any firstInfo already found.
                val messages = MessageQueue::class.java.getDeclaredField("mMessages")
                val next = Message::class.java.getDeclaredField("next")
                messages.isAccessible = true
                next.isAccessible = true
                var message = messages[messageQueue] as Message?
                message.toString()
                var firstInfo: LaunchIntentInfo? = null
                // A primary result ends the walk at once. Otherwise the first non-primary result
                // is kept as a fallback for the end of the list. For example, messages A (no
                // intent), B (non-primary intent), C (primary intent) pick C. Without C, B is
                // picked.
                while (true) {
                    if (message == null) {
                        intentInfo = firstInfo
                        break
                    }
                    val creator = LaunchIntentExtractor.Holder.instance
                    val newIntent = creator.create(message)
                    if (newIntent != null) {
                        if (newIntent.primary) {
                            intentInfo = newIntent
                            break
                        }
                        if (firstInfo == null) {
                            firstInfo = newIntent
                        }
                        message = next[message] as Message?
                    } else {
                        message = next[message] as Message?
                    }
                }
            } catch (e: Exception) {
            }

            val intent = intentInfo?.intent
            // This uses the same validity rule as dispatchLaunchIntent, so the flag is true
            // exactly when a real target is dispatched below.
            HasExtractIntentFromApplication =
                intentInfo != null && intent != null && !(Intent.ACTION_MAIN == intent.action && intent.hasCategory(
                    Intent.CATEGORY_LAUNCHER))

            if (HasExtractIntentFromApplication) {
                dispatchLaunchIntent(context, intentInfo)
            }
        }
    }

    override fun handleIntent(context: Context?, intent: Intent) {
        // Stored before the runnable is queued, so the intent is already set when work on the pool
        // thread begins.
        startIntent = intent
        UlogManager.runWhenReady(IntentLogTask(intent))
        // The intent is handled on a pool thread rather than the caller's thread.
        ThreadPoolExecutorFactory.execute(
            StartupNotifyRunnable(
                this,
                intent,
                this))
    }

    override fun handleMessageIntent(intent: Intent?) {
        // Missing extras, an empty "body", and a body that fails to parse all become
        // onMessageClick(null). That falls back to reading startIntent.
        if (intent != null && intent.extras !=  null) {
            val msgJson = intent.extras!!.getString("body")
            if (!TextUtils.isEmpty(msgJson)) {
                try {
                    onMessageClick(PushMsgJsonParser.parse(msgJson, PushMsg::class.java))
                } catch (e: Exception) {
                    onMessageClick(null)
                }
            } else {
                onMessageClick(null)
            }
        } else {
            onMessageClick(null)
        }
    }

    override fun onMessageClick(pushMsg: PushMsg?) {

        RuntimeSettings.sIntentParsing = false
        if (pushMsg != null) {
            // If the push message id matches the id stored under this preference key, the message
            // is treated as already handled and resolves to NONE.
            val pushMsgId = PreferenceStore.getString("19e6a873ebb211b456dfe8e3427b1092", "")
            if (pushMsgId == pushMsg.msgId) {
                StartupCallback.dispatch(StartupIntentType.NONE, null)
                return
            }
            val openUrl = pushMsg.openUrl
            // Only http(s) URLs open a web page and start a prefetch. Any other push URL, such as
            // one starting with "ftp:", falls through to the final NONE.
            if (openUrl != null && (openUrl.startsWith("https") || pushMsg.openUrl.startsWith("http"))) {
                QuarkLinkHelper.setDeepLinkActive(true)
                StartupCallback.dispatch(StartupIntentType.WEB, pushMsg.openUrl)
                ResourcePrefetcher.prefetch(pushMsg.openUrl)
                return
            }
        } else {
            // for quark link 跳转...
            try {
                // A failed device report is only logged, so link resolution continues.
                ChannelReporter.reportDeviceInfo(AppContextHolder.getAppContext())
            } catch (e: Throwable) {
                Log.e("StartUpNotifyHandler", "onMessageClick: ", e)
            }
            val ucLink = Bridge.getInstance().parseUCLink(startIntent, false)
            // Once a parsed link has an action, this branch always dispatches and returns. Actions
            // other than open_url, and targets that match no rule below, end in NONE without
            // marking the main activity ready.
            if (ucLink != null && ucLink.action != null) {
                ActivePromotionTrace.onIntent(startIntent)
                ActivePromotionTrace.onWebStartFinish()
                val ucAction = ucLink.action
                if ("open_url".equals(ucAction.actionName, ignoreCase = true)) {
                    UtBootStatHelper.getInstance().setScene(UtBootStatHelper.BootScene.QKLINK)
                    val param = WebWindowParams()
                    // The "url" parameter is stored in tabId, and it is the link target from here
                    // on.
                    param.tabId = ucAction.getParameterValue("url")
                    if (!TextUtils.isEmpty(param.tabId)) {
                        var uri = ""
                        if (ucLink.originUri != null) {
                            uri = ucLink.originUri.toString()
                        }
                        val processor = BookCaptureProcessor.instance
                        // Book links always resolve to WEB with a null URL. The capture only runs
                        // when the privacy settings could be loaded.
                        if (processor.isBookUrl(uri)) {
                            if (PrivacyAgreementManager.ensureSettingsLoaded(
                                    AppContextHolder.getAppContext())) {
                                processor.capture(AppContextHolder.getAppContext(), uri)
                            }
                            StartupCallback.dispatch(StartupIntentType.WEB, null)
                            QuarkLinkHelper.setDeepLinkActive(true)
                            return
                        }
                        var waKey = param.tabId
                        var deepLink: UCLink? = null
                        if (!TextUtils.isEmpty(waKey)) {
                            // A target containing this marker is parsed as a nested link. Its own
                            // "url" parameter then replaces waKey.
                            if (waKey!!.contains("d28241335bda4522a538cc12052f89dd")) {
                                deepLink = UCLinkParser.parseUCLink(waKey)
                            }
                        }
                        if (deepLink != null && deepLink.action != null) {
                            waKey = deepLink.action.getParameterValue("url")
                        }
                        QuarkLinkMonitorHelper.monitorLink(
                            waKey,
                            WebCoreStatBean.Type.QKLINK)
                        // A valid URL that isRouter does not claim opens directly as WEB.
                        // Prefetching with the flag happens only for reader pages or search pages.
                        if (URLUtil.isValidUrl(waKey) && !(DeeplinkRouter.getInstance() as DeeplinkRouter)
                                .isQkUrl(waKey)) {
                            StartupCallback.dispatch(StartupIntentType.WEB, waKey)
                            QuarkLinkHelper.setDeepLinkActive(true)
                            val readerUrl = ReaderUrlParams.isReaderUrl(waKey)
                            val searchPage = SearchWebHelper.isSearchPageUrl(waKey)
                            if (readerUrl || searchPage) {
                                ResourcePrefetcher.prefetchWithFlag(
                                    waKey,
                                    2,
                                    true)
                            }
                            return
                        }
                        DeeplinkRouter.getInstance()
                        val content = param.tabId
                        // The original tabId is parsed here, not the unwrapped waKey. Only the
                        // "native" channel has special targets. Any other channel falls through to
                        // NONE.
                        val searchRequest = QkLinkHelper.parseRequest(content)
                        if (searchRequest != null) {
                            EventRecorder.mark("lahuo")
                            if (QuarkLinkHelper.getChannelType(searchRequest) != 0) {
                                ContainerStat.instance.report(searchRequest)
                            }
                            if ("native" == searchRequest.channel) {
                                if ("tinyapp" == searchRequest.pageUrl && "tinyapp_open" == searchRequest.title) {
                                    StartupCallback.dispatch(StartupIntentType.TINYAPP, null)
                                    return
                                }
                                // Hot channels open the unwrapped waKey as WEB.
                                if (QuarkLinkHelper.isHotChannel(searchRequest)) {
                                    StartupCallback.dispatch(
                                        StartupIntentType.WEB,
                                        waKey
                                    )
                                    return
                                }
                                val cameraLinkHandler = CameraLinkHandler.instance
                                // Any camera request dispatches CAMERA, but the camera is opened
                                // only when the original link URI is itself a camera URL.
                                if (cameraLinkHandler.isCameraRequest(searchRequest)) {
                                    if (cameraLinkHandler.isCameraUrl(uri)) {
                                        cameraLinkHandler.openCamera()
                                    }
                                    StartupCallback.dispatch(StartupIntentType.CAMERA, waKey)
                                    return
                                }
                            }
                        } else {
                            // When the request cannot be parsed, an http(s) tabId still opens as
                            // WEB. Anything else, for example a custom-scheme string, ends in
                            // NONE.
                            if (content!!.startsWith("https") || content.startsWith("http")) {
                                StartupCallback.dispatch(StartupIntentType.WEB, content)
                                return
                            }
                        }
                    }
                }
                StartupCallback.dispatch(StartupIntentType.NONE, null)
                return
            }
            // A plain VIEW intent with http(s) data opens as WEB. Any other data falls through to
            // the final NONE.
            if (Intent.ACTION_VIEW == startIntent!!.action && startIntent!!.data != null) {
                val openUrl = startIntent!!.data.toString()
                if (openUrl.startsWith("https") || openUrl.startsWith("http")) {
                    StartupCallback.dispatch(StartupIntentType.WEB, openUrl)
                    return
                }
            }
        }
        StartupCallback.dispatch(StartupIntentType.NONE, null)
        ActivePromotionTrace.onMainActivityReady()
    }

    private fun buildMsgFlagsBundle(flags: Long, adoMsg: MsgDO): Bundle {
        val bundle = Bundle()
        try {
            // The binary string has no leading zeros, so index 0 is always the highest set bit and
            // positions count from it. For example, flags 203 gives "11001011": bits 1-4 read
            // "1001", so "encrypted" is "9", and bits 6 and 7 set "report" and "notify". With only
            // 8 characters, nothing after that is read.
            val flagsChar = java.lang.Long.toBinaryString(flags).toCharArray()

            // Strings shorter than 8 characters, meaning flags below 128, yield an empty bundle.
            // Any exception keeps whatever keys were already added.
            if (8 <= flagsChar.size) {
                if (8 <= flagsChar.size) {
                    bundle.putString("encrypted", "" + Integer.parseInt(
                        ("" + flagsChar[1]) + flagsChar[2] + flagsChar[3] + flagsChar[4], 2))
                    if (flagsChar[6] == '1') {
                        bundle.putString("report", "1")
                        // The report flag is also written onto the message object passed in, not
                        // only into the bundle.
                        adoMsg.reportStr = "1"
                    }
                    if (flagsChar[7] == '1') {
                        bundle.putString("notify", "1")
                    }
                }
                if (9 <= flagsChar.size) {
                    if (flagsChar[8] == '1') {
                        bundle.putString("has_test", "1")
                    }
                }
                if (10 <= flagsChar.size) {
                    if (flagsChar[9] == '1') {
                        bundle.putString("duplicate", "1")
                    }
                }

                if (11 <= flagsChar.size) {
                    if (flagsChar[10] == '1') {
                        bundle.putInt("popup", 1)
                    }
                }
            }
        } catch (t: Throwable) {
        }
        return bundle
    }

    /**
     * Parses every message of the JSON array; returns the bundle built for the last one,
     * or null when the data is empty or malformed.
     */
    fun parseMessageBundles(data: ByteArray?, messageSource: String?): Bundle? {
        try {
            // Returns null for null or empty input, and also for any parse error, because the
            // whole method is wrapped in a catch.
            if (data == null || data.isEmpty()) {
                return null
            }
            val message = String(data, Charset.forName("utf-8"))
            if (TextUtils.isEmpty(message)) {
                return null
            }
            val dataJson = JSONArray(message)

            val length = dataJson.length()
            var bundle: Bundle? = null
            var index = 0

            while (index < length) {
                // A new Bundle is made for each entry, so only the last entry's contents survive.
                // An empty array leaves bundle null and returns null.
                bundle = Bundle()

                val dataObj = dataJson.getJSONObject(index)
                if (dataObj != null) {
                    val adoMsg = MsgDO()
                    // getString and getLong throw when a key is missing, which makes the whole
                    // call return null.
                    val packageName = dataObj.getString("p")
                    val id = dataObj.getString("i")
                    val body = dataObj.getString("b")
                    val flags = dataObj.getLong("f")
                    // isNull is true both for an absent "ext" key and for an explicit JSON null.
                    val ext = if (dataObj.isNull("ext")) null else dataObj.getString("ext")

                    adoMsg.msgIds = id
                    adoMsg.extData = ext
                    adoMsg.removePacks = packageName
                    adoMsg.messageSource = messageSource
                    // The error codes 11, 12, and 13 go only onto the MsgDO, which is not
                    // returned. The bundle for that entry stays empty.
                    if (TextUtils.isEmpty(body)) {
                        adoMsg.errorCode = "11"
                    } else if (TextUtils.isEmpty(packageName)) {
                        adoMsg.errorCode = "12"
                    } else if (flags == -1L) {
                        adoMsg.errorCode = "13"
                    } else {
                        val context = AppContextHolder.getAppContext()
                        val checkPackage = try {
                            context.packageManager.getApplicationInfo(packageName, 0) != null
                        } catch (t: Throwable) {
                            false
                        }
                        // Flags and body are added only when the named package is installed.
                        // Otherwise the entry yields a non-null but empty Bundle. For example, two
                        // entries whose second names an uninstalled package return an empty
                        // Bundle.
                        if (checkPackage) {
                            bundle.putAll(buildMsgFlagsBundle(flags, adoMsg))
                            bundle.putString("body", body)
                        } else {
                            ALog.d(
                                "AgooFactory",
                                "msgRecevie checkpackage is del,pack=$packageName")
                        }
                    }
                }
                index++
            }
            return bundle
        } catch (t: Throwable) {
        }

        return null
    }

    fun decryptMessage(msg: String?): String? {
        val context = AppContextHolder.getAppContext()
        return try {
            val mSecret = Config.c(context)
            var curTime: String? = null
            // The identifier comes from getUtdid when the SDK reports a change, and from the
            // adapter device id otherwise. An empty result falls back to the device id. Despite
            // its name, curTime ends up holding this identifier, not a time.
            val utdid = if (UtilityImpl.utdidChanged("ACCS_SDK",
                    context)) UtilityImpl.getUtdid("ACCS_SDK",
                context) else AdapterUtilityImpl.getDeviceId(context)
            curTime = if (TextUtils.isEmpty(utdid)) AdapterUtilityImpl.getDeviceId(context) else utdid
            var key: ByteArray? = null
            // With security type 2, the key is signBytes over the app secret and mSecret plus the
            // identifier. Otherwise the signature component signs the same mSecret-plus-identifier
            // input with the stored auth code.
            if (AdapterGlobalClientInfo.mSecurityType == 2) {
                if (!TextUtils.isEmpty(AdapterUtilityImpl.mAgooAppSecret)) {
                    key = CryptoUtil.signBytes(
                        AdapterUtilityImpl.mAgooAppSecret.toByteArray(Charset.forName("utf-8")),
                        (mSecret + curTime).toByteArray(Charset.forName("utf-8")))
                } else {
                    ALog.e("AgooFactory", "getAppsign secret null")
                }
            } else {
                val securityGuardManager = SecurityGuardManager.getInstance(context)
                if (securityGuardManager == null) {
                    ALog.e("AgooFactory", "SecurityGuardManager is null")
                } else {
                    ALog.d("AgooFactory", "SecurityGuardManager not null!")
                    val signatureComponent =
                        securityGuardManager.secureSignatureComp
                    val securityGuardParamContext = SecurityGuardParamContext()
                    securityGuardParamContext.appKey = mSecret
                    securityGuardParamContext.paramMap["INPUT"] = mSecret + curTime
                    securityGuardParamContext.requestType = 3
                    val signatureResult = signatureComponent.signRequest(
                        securityGuardParamContext,
                        AdapterGlobalClientInfo.mAuthCode)
                    key = CryptoUtil.signatureToBytes(signatureResult)
                }
            }
            // A missing or empty key returns null without attempting to decrypt. The message is
            // decoded as URL-safe Base64, and the second key-bytes argument is derived from
            // mSecret.
            if (key != null && key.isNotEmpty()) {
                val decode = Base64.decode(msg, Base64.URL_SAFE)
                val decrypted = CryptoUtil.aesDecrypt(
                    decode,
                    SecretKeySpec(
                        CryptoUtil.toKeyBytes(key), "AES"),
                    CryptoUtil.toKeyBytes(mSecret.toByteArray(Charset.forName("utf-8"))))
                String(decrypted, Charset.forName("utf-8"))
            } else {
                ALog.e("AgooFactory", "aesDecrypt key is null!")
                null
            }
        } catch (e: Throwable) {
            ALog.e("AgooFactory", "parseEncryptedMsg failure: ", e)
            null
        }
    }
}
