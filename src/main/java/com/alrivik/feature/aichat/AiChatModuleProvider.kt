/*
 * Builds the host capabilities the AiChat module needs and passes them to ChatModuleInitializer in
 * one init call, each wrapped in a lazy. The nested classes adapt host services to the module's
 * interfaces. Voice requests become a string map sent on the message bus. Stat calls are routed
 * through runOnThread. Signing uses the encrypt model for the default type, and download calls are
 * forwarded to ChatResourceManager2. A CMS listener registered in init writes the shared enabled
 * flag, which runOnThread reads on each call to choose between posting the work and running it
 * inline.
 */
package com.alrivik.feature.aichat

import com.alrivik.feature.aichat.AiChatBridgeImpl
import mellazo.MellaZoCmsHolder
import android.content.Context
import app.bridge2.CredentialProvider
import app.bridge2.ImageProcessor
import app.bridge2.Signer
import app.bridge2.StatListener
import app.bridge2.TraceFactory
import app.bridge2.ValueHolder
import app.bridge2.VoiceAssistant
import app.bridge2.WebViewFactory
import app.bridge2.WindowOpener
import app.camera.contract.PageInfo
import app.camera.contract.StatEvent
import logging.LogChannel
import logging.Logger2
import appcontext.AppContextHolder
import chat.bridge.ChatModuleInitializer
import cms.CmsConfig
import com.efs.tracing.k_2
import com.efs.tracing.l_2
import com.uc.encrypt.EncryptManager
import com.uc.encrypt.EncryptModel
import com.uc.sdk.cms.CMSService
import com.alrivik.business.stat.PageTracker
import com.alrivik.business.stat.StatAgent
import com.alrivik.chat.config.DownloadOptions
import com.alrivik.chat.config.download.DownloadCallback
import com.alrivik.chat.config.download.DownloadRequestHandler
import com.alrivik.chat.config.download.DownloadTask2
import com.alrivik.feature.trace.TraceFactory as UcpTraceFactory
import com.alrivik.feature.webwindow.WebWindowParams
import com.ucweb.common.util.msg.MessageDef
import com.ucweb.common.util.thread.ThreadManager
import messaging.MessageBus
import java.util.concurrent.atomic.AtomicBoolean
import app.chatupload.ChatUploadManager
import app.chatupload.ChatUploadInitializer
import preview.FilePreviewer

/**
 * App 提供给模块 AiChat 的能力提供者
 */
@Deprecated("this init too early and not safe")
object AiChatModuleProvider {
    /**
     * Starts true, so stat calls are posted to a thread until the CMS listener delivers a value.
     * It is written from the listener callback and read by every runOnThread call.
     */
    private var enabled: Boolean = true
    /**
     * Set by the first init call so that later calls return before registering anything again.
     */
    private val initialized = AtomicBoolean(false)

    /**
     * Turns a voice assistant request into a string map and sends it on the message bus, leaving
     * null optional arguments out of the map instead of sending them as empty values.
     */
    class AiVoiceAssistantLauncher: VoiceAssistant {
        override fun callEvoVoiceAssistanceWithAUD(
            from: Int,
            asrBizId: String?,
            yToTop: Int?,
            themeColorInt: Int?,
            gradientColor: Int?,
            buttonColor: Int?,
            tipWarningColor: Int?,
            errorToastGravity: Byte?,
            isSwitchNewAsr: Boolean
        ) {
            Logger2.log(
                LogChannel.MAIN,
                "AIVoiceSearchHelper",
                "callEvoVoiceAssistanceWithAUD called, from: $from, asrBizId: $asrBizId"
            )

            // The map always carries vad, max_end_silence, trigger_mode and is_switch_new_asr; the
            // other keys appear only when their argument is set.
            val additionParams = HashMap<String, String>()
            // Both null and empty ids are skipped, so an empty asrBizId adds no biz_id key.
            if (!asrBizId.isNullOrEmpty()) {
                additionParams["biz_id"] = asrBizId
            }

            additionParams["vad"] = "0"
            // The silence limit comes from CMS with 800 as the default passed in, and is stored as
            // its decimal text, for example "800".
            additionParams["max_end_silence"] = CmsConfig.getInt(
                "cms_ai_nui_max_end_silence",
                800
            ).toString()
            additionParams["trigger_mode"] = "2"
            // The boolean is encoded as "1" or "0" because every map value must be a String.
            additionParams["is_switch_new_asr"] = if (isSwitchNewAsr) "1" else "0"
            yToTop?.let {
                additionParams["y_to_top"] = it.toString()
            }
            themeColorInt?.let {
                additionParams["theme_color_int"] = it.toString()
            }
            gradientColor?.let {
                additionParams["gradient_color"] = it.toString()
            }
            buttonColor?.let {
                additionParams["button_color"] = it.toString()
            }
            tipWarningColor?.let {
                additionParams["tip_warning_color"] = it.toString()
            }
            // Byte.toString gives the signed decimal form, so a gravity of 17 becomes "17".
            errorToastGravity?.let {
                additionParams["error_toast_gravity"] = it.toString()
            }
            // The caller id goes in the first integer slot, with 0 in the second slot and the map
            // as the payload.
            MessageBus.getInstance().sendMessageSync(
                MessageDef.MSG_CALL_AI_VOICE_ASSISTANT,
                from,
                0,
                additionParams
            )
        }
    }

    /**
     * Forwards each stat callback to StatAgent or PageTracker through runOnThread, so whether a
     * report runs on the caller's thread depends on the CMS flag at the time of the call.
     */
    class StatTrackerImpl : StatListener {
        override fun onClick(
            controlIndex: Int,
            controlEvent: StatEvent,
            additionParams: MutableMap<String, String>?
        ) {
            runOnThread(AiChatModuleProvider) {
                // onClick is the only method here that replaces a null map with an empty one; the
                // other methods pass null through unchanged.
                StatAgent.onClick(
                    controlIndex,
                    controlEvent,
                    additionParams ?: linkedMapOf(),
                )
            }
        }

        override fun onViewExpose(
            pageInfo: PageInfo?,
            additionInfo: MutableMap<String, String>?
        ) {
            runOnThread(AiChatModuleProvider) {
                StatAgent.onViewExpose(pageInfo, additionInfo)
            }
        }

        override fun onEvent(
            pageName: String?,
            controlIndex: Int,
            controlName: String,
            controlType: String?,
            additionParams: MutableMap<String, String>?
        ) {
            runOnThread(AiChatModuleProvider) {
                PageTracker.onEvent(
                    pageName,
                    controlIndex,
                    controlName,
                    controlType,
                    additionParams
                )
            }
        }

        override fun onPageExpose(
            statEvent: StatEvent?,
            additionParams: MutableMap<String, String>?
        ) {
            runOnThread(AiChatModuleProvider) {
                StatAgent.onPageExpose(statEvent, additionParams)
            }
        }

        override fun onPageView(
            statEvent: StatEvent?,
            additionParams: MutableMap<String, String>?
        ) {
            runOnThread(AiChatModuleProvider) {
                StatAgent.onPageView(statEvent, additionParams)
            }
        }

    }

    /**
     * Maps the module's trace interface onto the host trace factory, and createTrace is served by
     * createSpanBuilder with the same four arguments in the same order.
     */
    class TraceSpanFactory : TraceFactory {
        override fun startSpan(
            traceId: String,
            spanId: String,
            traceName: String,
            ts: Double
        ): k_2 {
            return UcpTraceFactory.startSpan(traceId, spanId, traceName, ts)
        }

        override fun createTrace(
            spanName: String,
            traceId: String,
            traceName: String,
            ts: Double
        ): l_2 {
            return UcpTraceFactory.createSpanBuilder(spanName, traceId, traceName, ts)
        }

    }

    class AiChatSignerImpl : Signer {
        override fun signature(data: String): String {
            val encryptManager = EncryptManager.getInstance()
            val encryptModel = EncryptModel.getInstance()
            // Looks up the model for the default type, then signs the raw data string with it.
            return encryptManager.signature(encryptModel.select(EncryptModel.getInstance().getDefaultType()), data)
        }
    }

    class AiChatWebNavigator : WindowOpener {
        override fun getWindowFactory(): WebViewFactory {
            return CompassWebViewFactory()
        }

        /**
         * The url is put in the tabId field with pageType 1 and posted as a LOAD_URL message
         * through sendMessage, not the sync variant.
         */
        override fun openBizWebWindow(url: String, isNewWindow: Boolean) {
            val params = WebWindowParams().apply {
                tabId = url
                pageType = 1
            }
            MessageBus.getInstance().sendMessage(MessageDef.LOAD_URL, 0, 0, params);
        }

    }

    class MellaZoBigFileInfoProvider : CredentialProvider {
        override fun getCredential(): ValueHolder {
            // If no big-file data is held, every field below becomes null and the holder is built
            // from four nulls.
            val cmsData = MellaZoCmsHolder.instance.getBigFileCmsData()
            val path = cmsData?.localPath
            val name = cmsData?.name
            // Width and height arrive as text, and toIntOrNull turns "720" into 720 but "abc" into
            // null.
            val width = cmsData?.width?.toIntOrNull()
            val height = cmsData?.height?.toIntOrNull()
            return ValueHolder(path, name, width, height)
        }
    }


    /**
     * Hands both download entry points directly to ChatResourceManager2, passing nullable options,
     * callbacks and context through unchanged.
     */
    class DownloadTaskCallbackImpl : DownloadRequestHandler {
        override fun addTask(
            task: DownloadTask2,
            options: DownloadOptions?,
            callback: DownloadCallback?
        ) {
            ChatResourceManager2.addTask(task, options, callback)
        }

        override fun download(
            url: String,
            storagePath: String?,
            context: Context?
        ) {
            ChatResourceManager2.download(url, storagePath, context)
        }

    }

    // CMS 开关 cms_chat_enable_async_stat 打开时切到线程执行，否则直接执行
    fun runOnThread(provider: AiChatModuleProvider, function: () -> Unit) {
        // The flag is read on each call, so a CMS change applies only to later calls. When posted,
        // function runs later, after the caller has already returned.
        if (enabled) {
            ThreadManager.post(0) {
                function()
            }
        } else {
            function()
        }
    }

    /**
     * Reports the same flag that runOnThread reads, so it reflects the latest CMS value received.
     */
    fun isAsyncStatEnabled(): Boolean {
        return enabled
    }

    /**
     * 初始化模块，各能力以懒加载方式提供
     */
    @Deprecated("this init too early and not safe")
    fun init() {
        // After the first call sets the flag, later calls return here, before the CMS listener is
        // added a second time.
        if(initialized.get()){
            return
        }
        initialized.set(true)
        // Only the exact value "1" enables async stat, and any other value, including null, makes
        // stat calls run inline.
        CMSService.getInstance().addParamConfigListener(
            "cms_chat_enable_async_stat"
        ) { _, value, _ ->
            enabled = "1" == value
        }
        // Each capability is wrapped in lazy, so its object is built only when it is first read
        // after being handed over below.
        val appHost = lazy { ChatAppHostImpl() }
        val chatBridge = lazy { AiChatBridgeImpl() }
        // The chat upload service and its session callback are set up when the uploader is first read.
        val uploader = lazy {
            ChatUploadInitializer.init(AppContextHolder.getContext())
            ChatUploadManager()
        }
        val traceFactory = lazy { TraceSpanFactory() }
        val statTracker = lazy { StatTrackerImpl() }
        val account = lazy { AiChatAccountProvider() }
        val webNavigator = lazy { AiChatWebNavigator() }
        val signerProvider = lazy { AiChatSignerImpl() }
        val downloadHandler = lazy { DownloadTaskCallbackImpl() }
        val voiceLauncher = lazy { AiVoiceAssistantLauncher() }
        val webDialog = lazy { WebDialogOpener() }
        val mellaZoProvider = lazy { MellaZoBigFileInfoProvider() }
        val ttsPlayer = lazy { ChatTTSPlayerImpl() }
        // No host share helper or GIF factory stands in this build:
        // reading one of these throws, as the holder did before it was set.
        val shareHelper = lazy<ImageProcessor> { throw IllegalStateException("no chat share helper") }
        val gifDrawable = lazy<Any> { throw IllegalStateException("no chat gif drawable factory") }
        val cacheStore = lazy { AiChatCacheStore() }
        // The explicit type argument makes this lazy expose the FilePreviewer interface instead of
        // the concrete previewer class.
        val filePreviewer = lazy<FilePreviewer> { ZaoDianGenPreviewer() }
        val clipboard = lazy { ClipboardTextReader() }
        // The arguments are passed by position, so their order must match the parameter order of
        // ChatModuleInitializer.init.
        ChatModuleInitializer.init(
            appHost,
            chatBridge,
            uploader,
            traceFactory,
            statTracker,
            account,
            webNavigator,
            signerProvider,
            downloadHandler,
            voiceLauncher,
            webDialog,
            mellaZoProvider,
            ttsPlayer,
            shareHelper,
            gifDrawable,
            cacheStore,
            filePreviewer,
            clipboard
        )
    }
}
