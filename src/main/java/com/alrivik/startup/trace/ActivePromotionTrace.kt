/*
 * Records one-time timestamps for a launch that starts from an activation or deep link, and
 * reports them as spans through a shared tracer, from app start until the page or native screen
 * reaches its t2 mark. Callbacks from startup, web core, WebView, link handling and Flutter or
 * native screens write into the object's private fields. Most of them are gated by `enabled` and
 * by `shouldTrace`, which lets each named step through once. `startActivePromotion` or
 * `onNormalStart` turn tracing on, `parseUrlInfo` decides which URLs count as the traced page, and
 * `collectTimings` turns the stored stamps into the dimension map attached to later spans.
 * `onTraceT2` and `onNativeT2` set `enabled` back to false.
 */
package com.alrivik.startup.trace

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.util.Log
import android.util.Pair
import appcontext.AppContextHolder
import appstatus.AppStatusHelper
import fv2.KeyValueStore
import com.efs.tracing.g_2
import com.efs.tracing.k_2
import com.efs.tracing.l_2
import com.efs.tracing.p_2
import com.efs.tracing.q_2
import com.efs.tracing.s_2
import com.efs.tracing.t_2
import com.google.gson.Gson
import com.bririlin.monitor.model.EventId
import com.uc.channelsdk.activation.business.ActivationContextManager
import com.uc.channelsdk.activation.export.CommonReferrerInfo
import com.uc.channelsdk.activation.export.UCLink
import com.uc.channelsdk.activation.trace.BwLinkMonitor
import com.uc.compass.export.WebCompass
import com.uc.webview.export.extension.UCExtension
import com.uc.webview.export.extension.UCSettings
import com.alrivik.business.channel.ChannelBizHelper
import com.alrivik.business.channel.QuarkLinkHelper
import com.alrivik.business.channel.QuarkLinkMonitorHelper
import com.alrivik.business.stat.UtBootStatHelper
import com.alrivik.config.RuntimeSettings
import com.alrivik.feature.homepage.HomePagePerf
import com.alrivik.feature.searchweb.trace.TraceHelper
import com.alrivik.feature.searchweb.window.sgi.SearchWindowUtil
import com.alrivik.feature.study.chat.AiTeacherEntry
import com.alrivik.startup.StartUpBenchmark
import com.alrivik.startup.opt.StartupStage
import com.alrivik.webcore.CancelDialogListener
import com.ucweb.common.util.network.URLUtil
import com.ucweb.common.util.thread.ThreadManager
import java.util.HashMap
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import util.NumberParser
import app.request.DeeplinkRouter
import app.request.QkLinkHelper
import renew.BookCaptureProcessor
import spmmodel.RouteNode
import spmtrace.SpmTraceUtils
import startup.StartupManager

// 激活拉起耗时打点
object ActivePromotionTrace {
    /**
     * Zero marks a stamp that was never set, so durations in `collectTimings` that involve an
     * unset stamp usually come out zero or negative and are dropped by their `> 0` checks.
     */
    const val INITIAL_VALUE = 0

    /**
     * Generated once per process and shared by every span, through `j`, and by the WebView tracing
     * info under `wv_b_traceid`.
     */
    private val traceId = UUID.randomUUID().toString()

    /**
     * Master gate for most recording methods. It is set true by the first `startActivePromotion`
     * or the first foreground `onNormalStart`, and set false by `disable`, by a repeated
     * `startActivePromotion`, at the t2 points, and by an activation result that has no link.
     */
    @Volatile
    private var enabled: Boolean = false

    /**
     * `isBwActivate` is set only by `startActivePromotion`; `bwPending` becomes true when
     * `onBwActivate` later delivers a link while `isBwActivate` is already set.
     */
    private var isBwActivate: Boolean = false
    private var bwPending: Boolean = false

    /**
     * The first non-empty URL stored here is kept. `startActivePromotion` overwrites it, while
     * `onMaybeLoadUrl`, `onProcessQuarkLink` and `onBwActivate` fill it only when it is still
     * empty.
     */
    private var entryUrl: String? = null
    private var fromSource: String? = null
    private var srcChannel: String? = null
    private var currentUrl: String? = null
    /**
     * `bizScene` and `currentUrl` are filled from `parseBizInfo`, for example "novel_web" plus the
     * resolved landing URL; `sceneAlias` holds the request's pageUrl and is matched by
     * `onFlutterTrace`.
     */
    private var bizScene: String? = null
    private var sceneAlias: String? = null


    /**
     * `currentUrl` without its query string, compared against each candidate URL in
     * `isTraceableUrl`.
     */
    private var currentUrlBase: String? = null
    /**
     * Hash of the first extension seen by `loadUrl`; zero means none yet, and `onWebEvent` ignores
     * all events until it is set.
     */
    private var extensionHash = INITIAL_VALUE
    private var renewUrl: String? = null


    /**
     * URL and extension hash from the first `applyTracingInfo` call made while enabled, reused by
     * `loadUrl` when the same extension later loads the traced URL.
     */
    private var traceInfoCache: String? = null
    private var extensionHashCache = INITIAL_VALUE
    /**
     * Result of `k()` on the root tracer from `onAppLaunchTrace`; once set, `newTracer` passes it
     * to `d` on every later builder.
     */
    private var globalTraceInfo: k_2? = null


    // OAID获取结束时间
    private var oaidEndTime = INITIAL_VALUE.toLong()

    // 许可信任接口耗时
    private var licenceShowStartTime = INITIAL_VALUE.toLong()
    private var licenceShowEndTime = INITIAL_VALUE.toLong()

    // 内核解压耗时
    private var webCoreExtractStartTime = INITIAL_VALUE.toLong()
    private var webCoreExtractEndTime = INITIAL_VALUE.toLong()

    // 内核初始化耗时
    private var webCoreLoadStartTime = INITIAL_VALUE.toLong()
    private var webCoreInitEndTime = INITIAL_VALUE.toLong()

    // 创建webView耗时
    private var webviewBuildStartTime = INITIAL_VALUE.toLong()
    private var webviewBuildEndTime = INITIAL_VALUE.toLong()

    // 激活请求耗时
    private var bwActiveReqStart = INITIAL_VALUE.toLong()
    private var bwActiveReqEnd = INITIAL_VALUE.toLong()

    /**
     * Stamps stay zero until their setter runs once, and are then reported as raw values by
     * `collectTimings`.
     */
    private var handleLoadUrlTime = INITIAL_VALUE.toLong()
    private var maybeLoadUrlTime = INITIAL_VALUE.toLong()
    private var loadUrlTime = INITIAL_VALUE.toLong()

    // 内核回调onLoadUrl的时间
    private var onLoadUrlTime = INITIAL_VALUE.toLong()

    // 内核回调T0~T3的时间
    private var t0Time = INITIAL_VALUE.toLong()
    private var t1Time = INITIAL_VALUE.toLong()
    private var t2Time = INITIAL_VALUE.toLong()
    private var t2p80Time = INITIAL_VALUE.toLong()
    private var t3Time = INITIAL_VALUE.toLong()

    private var compassSetUrlStamp = INITIAL_VALUE.toLong()
    private var processQkLinkTime = INITIAL_VALUE.toLong()
    private var networkDelegateStamp = INITIAL_VALUE.toLong()
    private var prefetchTime = INITIAL_VALUE.toLong()
    private var prefetchReqTime = INITIAL_VALUE.toLong()
    private var coreT0: String? = null
    private var coreT1: String? = null
    private var coreT2: String? = null
    private var coreMct: String? = null
    /**
     * Counters keep increasing on every matching web event, even after the one-time span for that
     * event was sent.
     */
    private var webStartCount = 0
    private var t0Count = 0
    private var homePageCreateTime = INITIAL_VALUE.toLong()
    private var activePromotionStartTime = INITIAL_VALUE.toLong()



    /**
     * Built lazily in `newTracer` under a class lock, and shared by all spans afterwards.
     */
    @Volatile
    private var tracer: p_2? = null

    /**
     * Step names already seen by `shouldTrace` or `startActivePromotion`; entries are never
     * removed, so each step is recorded at most once per process.
     */
    private val traceFlags: ConcurrentHashMap<String, Boolean> = ConcurrentHashMap()


    @JvmStatic
    fun getTraceId(): String = traceId

    @JvmStatic
    fun isEnabled(): Boolean = enabled

    @JvmStatic
    fun getEntryUrl(): String? = entryUrl

    @JvmStatic
    fun hasPendingBwLink(): Boolean = bwPending

    /**
     * True only while tracing is enabled and the launch came through `startActivePromotion`.
     */
    @JvmStatic
    fun isBwActive(): Boolean = enabled && isBwActivate

    /**
     * Returns `fromSource` only for the entry URL itself, for example "from_lahuo" after
     * `startActivePromotion`; any other URL, or no entry URL, gives null.
     */
    @JvmStatic
    fun getEntrySource(url: String?): String? {
        if (!TextUtils.isEmpty(entryUrl) && TextUtils.equals(url, entryUrl)) return fromSource
        return null
    }

    /**
     * The home placeholder URL never matches, even when `currentUrl` holds it.
     */
    @JvmStatic
    fun isCurrentUrl(url: String?): Boolean {
        if (TextUtils.isEmpty(url) || "ext:lp:home" == url) {
            return false
        }
        return TextUtils.equals(url, currentUrl)
    }

    /**
     * True for the three web scenes set by `parseBizInfo`, and only when the landing URL is a
     * network URL.
     */
    @JvmStatic
    fun isWebScene(): Boolean {
        return ("web" == bizScene
                || "novel_web" == bizScene
                || "duanju_web" == bizScene)
                && URLUtil.isNetworkUrl(currentUrl)
    }

    // 每个打点只上报一次，且受 CMS 开关控制
    private fun shouldTrace(flag: String): Boolean {
        // The flag is stored before the switch is read, so a call made while the CMS switch is off
        // still uses up that step: later calls return false even if the switch is turned on again.
        val executed = traceFlags.containsKey(flag)
        traceFlags[flag] = true
        return !executed && KeyValueStore.getBoolean("cms_active_trace_switch", true)
    }

    /**
     * Each call builds a fresh builder but writes the current state (entry URL, channel, landing
     * URL, boot type, scene, renew info) onto the single shared tracer first. Spans therefore
     * carry the values current at the time they are created, not those from launch.
     */
    @JvmStatic
    fun newTracer(spanName: String?): l_2 {
        // Double-checked locking: the volatile read skips the lock once the tracer exists, and the
        // second check stops two threads from both building it.
        if (tracer == null) {
            synchronized(ActivePromotionTrace::class.java) {
                if (tracer == null) {
                    val config = s_2()
                    config.f = true

                    g_2.a

                    val builder: q_2 = t_2.a().c("active_promotion")
                    builder.c(config)
                    tracer = builder.a()
                }
            }
        }
        val traceResource = tracer!!
        traceResource.d("dim_0", entryUrl)
        traceResource.d("dim_1", srcChannel)
        traceResource.d("dim_4", currentUrl)
        traceResource.d("dim_5", "1")

        // 获取当前应用的启动方式
        val bootScene = if (RuntimeSettings.sIsColdStart) "0" else "1"
        traceResource.d("dim_6", bootScene)


        // 获取当前应用启动类型
        traceResource.d(
            "dim_7",
            UtBootStatHelper.getInstance().getScene().desc
        )

        traceResource.d("dim_8", bizScene)


        traceResource.d(
            "dim_9",
            if (QuarkLinkHelper.isChannelActive()) "1" else "0"
        )

        traceResource.d("dim_10", SearchWindowUtil.getWindowId())

        traceResource.d(
            "dim_11",
            if (BookCaptureProcessor.isRenewed()) "1" else "0"
        )

        traceResource.d("dim_12", renewUrl)


        val builder = l_2(spanName, traceResource)
        builder.g(spanName)
        builder.j(traceId)

        // The root span from `onAppLaunchTrace` is created while this is still null, so it is not
        // linked to itself; `app_start` and all later spans are linked to it.
        if (globalTraceInfo != null) {
            builder.d(globalTraceInfo!!)
        }

        return builder
    }

    /**
     * Copies every entry from `collectTimings` onto the span with `i`, so each span carries a
     * snapshot of all stamps recorded so far.
     */
    private fun applyCommonDims(span: k_2) {
        val timings = collectTimings()
        if (timings.isNotEmpty()) {
            for (key in timings.keys) {
                span.i(key, timings[key])
            }
        }
    }

    /**
     * The URL must match the traced page before the flag is used up, so calls for other URLs do
     * not use up the one-time slot.
     */
    @JvmStatic
    fun setCompassSetUrlStamp(url: String?, stamp: Long) {
        if (!enabled) return
        if (!isTraceableUrl(url)) return
        if (!shouldTrace("setCompassWebViewSetUrlStamp")) return
        compassSetUrlStamp = stamp
    }

    @JvmStatic
    fun setNetworkDelegateStamp(url: String?, stamp: Long) {
        if (!enabled) return
        if (!isTraceableUrl(url)) return
        if (!shouldTrace("setNetworkDelegateStamp")) return
        networkDelegateStamp = stamp
    }

    /**
     * Unlike the other stamp setters, this does not check the URL; the first call made while
     * enabled sets the stamp.
     */
    @JvmStatic
    fun setHandleLoadUrl(url: String?) {
        if (!enabled) return
        if (!shouldTrace("setHandleLoadUrl")) return
        handleLoadUrlTime = System.currentTimeMillis()
    }


    /**
     * Lets `onTraceT2` copy optional core and compass fields without putting null keys into the
     * map.
     */
    @JvmStatic
    fun putIfNotNull(map: MutableMap<String, Any?>, key: String, value: Any?) {
        if (value != null) map[key] = value
    }

    /**
     * Produces the `x-uc-boot-scene` entry only for the BW_ACTIVATE scene; any other scene gives
     * an empty map.
     */
    @JvmStatic
    fun bootSceneInfo(bootScene: UtBootStatHelper.BootScene): HashMap<String, String> {
        val map = HashMap<String, String>()
        when (bootScene) {
            UtBootStatHelper.BootScene.BW_ACTIVATE -> map["x-uc-boot-scene"] =
                bootScene.desc
            else -> {}
        }
        return map
    }

    // 解析链接对应的业务类型和落地url
    @JvmStatic
    fun parseBizInfo(url: String?): Pair<String?, String?>? {
        // The link is first resolved by `QkLinkHelper`, and only results starting with "http" are
        // classified; anything else returns null, and `parseUrlInfo` then leaves the scene
        // unchanged.
        var target: String? = QkLinkHelper.resolveUrl(url)
        if (!TextUtils.isEmpty(target) && target!!.startsWith("http")) {
            var bizType: String? = "web"
            // For links the helper recognises, the request model decides the scene: a non-empty
            // `getDalmeRiaUrl` result or a novel link gives "novel_web", a short drama link gives
            // "duanju_web" with a fixed landing page, and otherwise the request's source (if
            // non-empty) becomes the scene and its url the target.
            if (QkLinkHelper.isQkUrl(target)) {
                // A link that cannot be parsed into a request gives null rather than a "web" pair.
                val requestModel = QkLinkHelper.parseRequest(target) ?: return null
                target = ChannelBizHelper.getDalmeRiaUrl(requestModel)
                if (TextUtils.isEmpty(target)) {
                    if (!ChannelBizHelper.isNovelLink(requestModel)) {
                        if (ChannelBizHelper.isShortDramaLink(requestModel)) {
                            target = "https://drama.example/apps/routes/channel?webCompass=true&platform=android&contentRecom=1"
                            bizType = "duanju_web"
                        } else {
                            val source = requestModel.source
                            if (!TextUtils.isEmpty(source)) {
                                bizType = source
                            }
                            target = requestModel.url
                        }
                    } else {
                        target = ChannelBizHelper.getNovelUrl(requestModel)
                        bizType = "novel_web"
                    }
                } else {
                    bizType = "novel_web"
                }
            } else if (!target.contains("forward_url") || TextUtils.isEmpty(URLUtil.getParamFromUrl(target, "forward_url"))) {
                if (AiTeacherEntry.shouldInterceptEntry(target)) {
                    target = AiTeacherEntry.getAgentUrl()
                }
            } else {
                // A forward_url that starts percent-encoded is decoded first. It replaces the
                // target only if the result is a network URL; otherwise the outer URL is kept.
                var forwardUrl: String? = URLUtil.getParamFromUrl(target, "forward_url")
                if (!TextUtils.isEmpty(forwardUrl) && forwardUrl!!.startsWith("https%3A%2F")) {
                    forwardUrl = URLUtil.decode(forwardUrl)
                }
                if (URLUtil.isNetworkUrl(forwardUrl)) {
                    target = forwardUrl
                }
            }
            // The scene may be null when the request's source branch is taken with an empty source
            // and no earlier value, since `bizType` starts as "web" and is only replaced by a
            // non-empty source.
            return Pair(bizType, target)
        }
        return null
    }

    /**
     * Nothing is changed when `parseBizInfo` returns null, so a non-http link keeps the scene and
     * URLs from any earlier call.
     */
    private fun parseUrlInfo(url: String?) {
        val pair = parseBizInfo(url)
        if (pair != null) {
            bizScene = pair.first
            currentUrl = pair.second
            val linkUrl = QkLinkHelper.resolveUrl(url)
            if (QkLinkHelper.isQkUrl(linkUrl)) {
                val requestModel = QkLinkHelper.parseRequest(linkUrl)
                if (requestModel != null) {
                    // Only links the helper recognises update the alias; a plain web URL keeps the
                    // previous alias.
                    sceneAlias = requestModel.pageUrl
                }
            }
            currentUrlBase = stripQuery(currentUrl)
        }
    }

    /**
     * Builds a new map on each call. Durations ("c_" keys) are stored as strings and kept only
     * when positive, raw stamps ("t_" keys) are always stored as longs, and booleans and counters
     * go in as they are.
     */
    @JvmStatic
    fun collectTimings(): MutableMap<String, Any?> {
        val dims = HashMap<String, Any?>()


        val appStartTime: Long = StartUpBenchmark.getAppStartTime()
        val appEndTime: Long = StartUpBenchmark.getAppEndTime()


        // 许可信任耗时
        val licenceCost: Long = licenceShowEndTime - licenceShowStartTime

        // 首帧上屏耗时
        val firstDraw: Long = RuntimeSettings.sFirstDrawTimeMillis - appStartTime - licenceCost
        if (firstDraw > 0) {
            dims["c_first_draw"] = firstDraw.toString()
        }

        // 应用启动到内核初始化开始耗时
        val appStartCore: Long = webCoreLoadStartTime - appStartTime - licenceCost
        if (appStartCore > 0) {
            dims["c_app_s_core_s"] = appStartCore.toString()
        }

        // 内核初始化耗时
        val webViewInitCost: Long = webCoreInitEndTime - webCoreLoadStartTime
        if (webViewInitCost > 0) {
            dims["c_core_init"] = webViewInitCost.toString()
        }

        // 内核初始化结束到开始创建webview耗时
        val coreLoadWebCost: Long = webviewBuildStartTime - webCoreInitEndTime
        if (coreLoadWebCost > 0) {
            dims["c_core_e_web_s"] = coreLoadWebCost.toString()
        }

        // 创建Webview耗时
        val createWebCost: Long = webviewBuildEndTime - webviewBuildStartTime
        if (createWebCost > 0) {
            dims["c_web_create"] = createWebCost.toString()
        }

        // 创建webview到底层内核收到loadUrl耗时
        val loadUrlCost: Long = loadUrlTime - webviewBuildEndTime
        if (loadUrlCost > 0) {
            dims["c_web_e_load_url"] = loadUrlCost.toString()
        }


        // 应用启动到底层内核收到loadUrl总耗时
        val appToLoadUrlCost: Long =
            loadUrlTime - appStartTime - licenceCost
        if (appToLoadUrlCost > 0) {
            dims["c_app_total"] = appToLoadUrlCost.toString()
        }
        // app启动到内核发出t2耗时
        val userT2Cost: Long =
            t2Time - appStartTime - licenceCost
        if (userT2Cost > 0) {
            dims["c_user_t2"] = userT2Cost.toString()
        }
        // Always stored, as a Long rather than a string, even when zero.
        dims["c_licence"] = licenceCost

        // 收到onLoadUrl到底层内核发出t2耗时
        val appT2Cost: Long = t2Time - onLoadUrlTime
        // Stored without a positivity check, so it is negative when t2 has not yet been recorded
        // but `onLoadUrlTime` has.
        dims["c_app_t2"] = appT2Cost.toString()


        // The four core values from the event handled in branch 14 are added together, and only
        // once `coreT0` is non-empty.
        if (!TextUtils.isEmpty(coreT0)) {
            dims["core_t0"] = coreT0
            dims["core_t1"] = coreT1
            dims["core_t2"] = coreT2
            dims["core_mct"] = coreMct
        }

        // OAID获取结束时间
        dims["c_oaid"] = oaidEndTime


        // 冷启动起点
        dims["t_app_c_s"] = appStartTime
        // 冷启动终点
        dims["t_app_c_e"] = appEndTime
        dims["t_core_load_s"] = webCoreLoadStartTime
        dims["t_core_load_e"] = webCoreInitEndTime

        // WebView创建
        dims["t_webview_build_s"] = webviewBuildStartTime
        dims["t_webview_build_e"] = webviewBuildEndTime

        // webView.maybeLoadUrl()
        dims["t_maybe_load_url"] = maybeLoadUrlTime

        // 底层内核收到loadUrl()
        dims["t_load_url"] = loadUrlTime


        // 许可信任
        dims["t_licence_s"] = licenceShowStartTime
        dims["t_licence_e"] = licenceShowEndTime

        // 首帧上屏
        dims["t_first_draw"] = RuntimeSettings.sFirstDrawTimeMillis

        // 激活请求
        dims["t_bw_active_req_s"] = bwActiveReqStart
        dims["t_bw_active_req_e"] = bwActiveReqEnd

        dims["t_core_on_load_url"] = onLoadUrlTime

        dims["t_process_url"] = processQkLinkTime

        dims["t_receive_intent"] = activePromotionStartTime

        dims["t_pre_fetch"] = prefetchTime
        dims["t_pre_fetch_req"] = prefetchReqTime

        dims["t_compass_set_url"] = compassSetUrlStamp
        dims["t_network_delegate"] = networkDelegateStamp
        dims["t_handle_loadurl"] = handleLoadUrlTime
        dims["t_t0"] = t0Time
        dims["t_t1"] = t1Time
        dims["t_t2"] = t2Time
        dims["t_t3"] = t3Time
        dims["t_t2_p80"] = t2p80Time
        dims["t_home_page"] = homePageCreateTime

        dims["b_lahuo_buwang"] = bwPending

        dims["count_on_load_url"] = webStartCount
        dims["count_t0"] = t0Count


        // renew 相关耗时
        val renewWait: Long = BookCaptureProcessor.getWaitEndTime() - BookCaptureProcessor.getWaitStartTime()

        dims["c_renew_wait"] = renewWait

        val renewRequest: Long = BookCaptureProcessor.getRequestEndTime() - BookCaptureProcessor.getRequestStartTime()

        dims["c_renew_req"] = renewRequest

        val renewFallbackFlag: Boolean = BookCaptureProcessor.isFallback()

        dims["b_renew_fallback"] = renewFallbackFlag

        val renewedFlag: Boolean = BookCaptureProcessor.isRenewed()

        dims["b_renew"] = renewedFlag

        return dims
    }

    @JvmStatic
    fun disable() {
        enabled = false
    }

    /**
     * Must run before the other spans for them to be linked to the root, because `newTracer` links
     * a builder only when `globalTraceInfo` is set.
     */
    @JvmStatic
    fun onAppLaunchTrace() {
        globalTraceInfo = newTracer("active_promotion_root").k()
        globalTraceInfo!!.b()

        val launchSpan = newTracer("app_start").k()
        launchSpan.b()


        // Marks the deep-link start in the link monitor and passes it the current activity, cast
        // to a nullable `Activity`.
        BwLinkMonitor.getInstance().setDeepLinkStart(true)
        BwLinkMonitor.getInstance().onMainActivityCreate(AppContextHolder.getCurrentActivity() as Activity?)
    }

    @JvmStatic
    fun onActivePromotionStart(url: String?) {
        safeRun {
            startActivePromotion(url)
        }
    }

    /**
     * Only the first call turns tracing on. A second call finds the flag, sets `enabled` to false
     * and returns, which stops tracing for the rest of the process.
     */
    @JvmStatic
    fun startActivePromotion(url: String?) {
        if (traceFlags.containsKey("activePromotionStart")) {
            enabled = false
            return
        }
        traceFlags["activePromotionStart"] = true

        activePromotionStartTime = System.currentTimeMillis()

        // The URL is parsed before tracing is enabled, so `bizScene`, `currentUrl` and
        // `sceneAlias` are ready for the first gated callbacks.
        parseUrlInfo(url)
        if (!TextUtils.isEmpty(url)) {
            entryUrl = url
        }
        isBwActivate = true
        enabled = true
        fromSource = "from_lahuo"


        // The channel stays an empty string for an empty URL, and becomes null when the URL has no
        // `src_ch` parameter; parse errors are swallowed.
        var channelCode: String? = ""
        try {
            if (!TextUtils.isEmpty(url)) {
                channelCode = Uri.parse(url).getQueryParameter("src_ch")
            }
        } catch (e: Throwable) {
        }

        srcChannel = channelCode

        safeRun(AddMorePageData())
    }

    /**
     * Not gated by `enabled`, so the home page stamp and the `HomePagePerf` step are recorded once
     * even on launches that are not traced.
     */
    @JvmStatic
    fun onCreateHomePage() {
        if (!shouldTrace("onCreateHomePage")) return
        val now: Long = System.currentTimeMillis()
        homePageCreateTime = now
        HomePagePerf.recordStep(HomePagePerf.StepKey.HOME_INIT_BEFORE_TIME, now)
    }

    /**
     * Also ungated by `enabled`; the OAID stamp is later reported in `collectTimings` and on the
     * `bw_active` span.
     */
    @JvmStatic
    fun onOaidEnd(time: Long) {
        if (!shouldTrace("onOaidEnd")) return
        oaidEndTime = time
    }

    @JvmStatic
    fun onFirstFrame() {
        safeRun(AssetStatTask())
    }

    @JvmStatic
    fun setLoadUrlTime() {
        safeRun(LongToFloatProcessor())
    }

    @JvmStatic
    fun onMainActivityReady() {
        safeRun(CropQuad())
    }

    /**
     * Reads the renew request and wait stamps from `BookCaptureProcessor`, re-parses scene info
     * from the renew URL, and reports a span that starts at the request start and ends at the
     * request end. It runs on every call, with no `enabled` or one-time check.
     */
    @JvmStatic
    fun setRenewUrl(url: String?) {
        safeRun {

            // 请求开始和结束时间
            val requestStartTime: Long = BookCaptureProcessor.getRequestStartTime()
            val requestEndTime: Long = BookCaptureProcessor.getRequestEndTime()

            // wait时间
            val waitStartTime: Long = BookCaptureProcessor.getWaitStartTime()
            val waitDuration = BookCaptureProcessor.getWaitEndTime() - waitStartTime

            renewUrl = url
            parseUrlInfo(url)


            val traceSpan: l_2 = newTracer("set_renew_url")

            // `h` receives the request start and `c` the request end, so the span covers the renew
            // request; the wait is attached separately as `indavg_1`.
            traceSpan.h(requestStartTime)

            val span: k_2 = traceSpan.k()


            span.i("indavg_0", requestEndTime - requestStartTime)
            span.i("indavg_1", waitDuration)
            span.c(requestEndTime)
        }
    }

    /**
     * Stored even when tracing is disabled; `onBwActivate` later subtracts it from the end stamp.
     */
    @JvmStatic
    fun setBwActiveReqStart(start: Long) {
        safeRun {
            bwActiveReqStart = start
        }
    }


    @JvmStatic
    fun onLoadUrl(
        url: String?,
        loadUrlTime: Long,
        extension: UCExtension?
    ) {
        safeRun {
            this.loadUrl(url, extension, loadUrlTime)
        }
    }

    @JvmStatic
    fun applyTracingInfo(
        extension: UCExtension?,
        url: String?
    ) {
        // An absent extension or an empty URL leaves the settings untouched.
        if (extension == null || TextUtils.isEmpty(url)) return


        // Only the first call made while enabled, when no hash is cached yet, adds the trace id
        // and boot scene and caches this URL and extension. Every other call sets only the map
        // built by `TraceHelper`.
        if (enabled && extensionHashCache == 0) {
            traceInfoCache = url
            extensionHashCache = extension.hashCode()
            val tracingInfo = HashMap<String, String>()
            tracingInfo["wv_b_traceid"] = traceId
            tracingInfo["wv_b_scene"] =
                UtBootStatHelper.getInstance().getScene().desc
            tracingInfo.putAll(TraceHelper.buildWvTraceMap(url!!))
            extension.getUCSettings().setTracingInfo(tracingInfo)
            tracingInfo.toString()

        } else {
            val tracingInfo: Map<String, String> =
                TraceHelper.buildWvTraceMap(url!!)
            extension.getUCSettings().setTracingInfo(tracingInfo)
        }
    }

    /**
     * Tracing info here comes only from the route node, built for the SHOW event id; the trace id
     * is not added.
     */
    @JvmStatic
    fun applySpmTracingInfo(extension: UCExtension?, node: RouteNode?) {
        if (extension != null && node != null) {
            val tracingInfo = SpmTraceUtils.buildTraceInfo(EventId.SHOW.id, node)
            val message = "web trace info:$tracingInfo"
            extension.getUCSettings().setTracingInfo(tracingInfo)
        }
    }

    @JvmStatic
    fun onWebCoreEvent(eType: Int, ucEvent: Any?, extension: UCExtension?) {
        safeRun {
            onWebEvent(ucEvent, extension, eType)
        }
    }

    @JvmStatic
    fun onWebEvent(
        ucEvent: Any?,
        extension: UCExtension?,
        eType: Int
    ) {
        // Events are ignored unless tracing is on, the payload is a HashMap, the scene is one of
        // the three web scenes, and `loadUrl` has already recorded an extension.
        if (!enabled) {
            return
        }
        if (ucEvent !is HashMap<*, *>) {
            return
        }
        if (!(TextUtils.equals(
                bizScene,
                "web"
            ) || TextUtils.equals(
                bizScene,
                "duanju_web"
            ) || TextUtils.equals(
                bizScene,
                "novel_web"
            ))
        ) {
            return
        }
        if (extensionHash == 0) {
            return
        }
        // Events from a different extension instance are dropped; a null extension passes this
        // check.
        if (extension != null && extension.hashCode() != extensionHash) {
            return
        }

        val event = ucEvent


        val url = event["url"] as String?


        if (TextUtils.isEmpty(url)) {
            return
        }
        if ("ext:lp:home" == url) {
            return
        }


        // The event time is a string in seconds. For example "1.234" becomes 1234 ms, and an
        // unparsable string becomes 0 ms.
        val timeStr = event["time"] as String?
        var timeMs = 0L
        if (!TextUtils.isEmpty(timeStr)) {
            var seconds = 0.0
            try {
                seconds = timeStr!!.toDouble()
            } catch (e: NumberFormatException) {
            }
            timeMs = (seconds * 1000.0).toLong()
        }

        val mct = event["mct"] as String?


        ucEvent.toString()

        // Branches 4, 5, 6 and 8 set their stamp and span once, through `shouldTrace`. Branches 14
        // and 7 always notify `BwLinkMonitor`, and branch 14 also hands the t2 stamp to
        // `onTraceT2`.
        when (eType) {
            14 -> {
                // This branch takes its t2 stamp from the event's `t2l_ts` field instead of its
                // `time`, and overwrites the core values on every such event.
                val t2l = NumberParser.parseLong(
                    event["t2l_ts"] as String?,
                    0L
                )
                t2p80Time = NumberParser.parseLong(event["ts"] as String?, 0L)
                coreT0 = event["t0"] as String?
                coreT1 = event["t1"] as String?
                coreT2 = event["t2"] as String?
                coreMct = event["mct"] as String?
                safeRun {
                    onTraceT2(t2l, event, url)
                }
                BwLinkMonitor.getInstance().onWebCoreT2Event(url, t2l, mct)
                BwLinkMonitor.getInstance().onBusinessEnd("web")
            }

            // The counter goes up before the one-time check, so later events of this kind are
            // still counted.
            4 -> {
                webStartCount++
                safeRun {
                    if (!shouldTrace("onWebStartEvent")) return@safeRun
                    // This stamp becomes the start passed to `h` for the t0, t1, t2 and t3 spans,
                    // so those spans start from when the web load began.
                    onLoadUrlTime = timeMs
                    val builder = newTracer("web_start")
                    builder.h(onLoadUrlTime)
                    val webStartSpan = builder.k()
                    webStartSpan.i("dim_0", url)
                    webStartSpan.c(timeMs)
                }
            }

            5 -> {
                t0Count++
                safeRun {
                    if (!shouldTrace("onTraceT0")) return@safeRun
                    t0Time = timeMs
                    val builder = newTracer("t0")
                    builder.h(onLoadUrlTime)
                    val t0Span = builder.k()
                    applyCommonDims(t0Span)
                    t0Span.i("dim_0", url)
                    t0Span.c(timeMs)
                }
                QuarkLinkMonitorHelper.reportT0(url, timeMs, mct)
            }

            6 -> {
                safeRun {
                    if (!shouldTrace("onTraceT1")) return@safeRun
                    t1Time = timeMs
                    val builder = newTracer("t1")
                    builder.h(onLoadUrlTime)
                    val t1Span = builder.k()
                    applyCommonDims(t1Span)
                    t1Span.i("dim_0", url)
                    t1Span.c(timeMs)
                    // The startup stage moves to READY only the first time this branch records its
                    // span.
                    StartupManager.setStage(StartupStage.READY)
                }
                BwLinkMonitor.getInstance().onUrlT1Event(url, timeMs, mct)
            }

            7 -> {
                BwLinkMonitor.getInstance().onWebCoreT2Event(url, timeMs, mct)
                BwLinkMonitor.getInstance().onBusinessEnd("web")
            }

            8 -> {
                safeRun {
                    if (!shouldTrace("onTraceT3")) return@safeRun
                    t3Time = timeMs
                    val builder = newTracer("t3")
                    builder.h(onLoadUrlTime)
                    val t3Span = builder.k()
                    applyCommonDims(t3Span)
                    t3Span.i("dim_0", url)
                    // Example: load start 2000 and t3 at 2900 give an `indavg_0` of 900.
                    t3Span.i("indavg_0", t3Time - onLoadUrlTime)
                    t3Span.c(t3Time)
                }
                BwLinkMonitor.getInstance().onUrlT3Event(url, timeMs, mct)
            }
        }
    }

    @JvmStatic
    fun onLicenceShowStart(start: Long) {
        safeRun {
            if (!enabled) return@safeRun
            if (!shouldTrace("onLicenceShowStart")) return@safeRun
            licenceShowStartTime = start
        }
    }

    /**
     * Records the end stamp once and reports the dialog duration, for example 1700 - 1200 = 500,
     * which `collectTimings` also subtracts from app-relative durations.
     */
    @JvmStatic
    fun onLicenceShowEnd(end: Long) {
        safeRun {
            if (!enabled) return@safeRun
            if (!shouldTrace("onLicenceShowEnd")) return@safeRun
            licenceShowEndTime = end

            // 信任接口的耗时 = licenceShowEndTime - licenceShowStartTime
            val builder = newTracer("licence_accept")
            val licenceSpan = builder.k()
            applyCommonDims(licenceSpan)
            licenceSpan.i("indavg_0", licenceShowEndTime - licenceShowStartTime)
            licenceSpan.b()
        }
    }

    @JvmStatic
    fun onPrefetchOnlineMainResource(url: String?) {
        safeRun {
            if (!enabled) return@safeRun
            if (!isTraceableUrl(url)) return@safeRun
            if (!shouldTrace("onPrefetchOnlineMainResource")) return@safeRun
            prefetchTime = System.currentTimeMillis()
        }
    }

    @JvmStatic
    fun onPrefetchOnlineMainResourceReq(url: String?) {
        safeRun {
            if (!enabled) return@safeRun
            if (!isTraceableUrl(url)) return@safeRun
            if (!shouldTrace("onPrefetchOnlineMainResourceReq")) return@safeRun
            prefetchReqTime = System.currentTimeMillis()
        }
    }

    @JvmStatic
    fun onWebCoreExtractStart(start: Long) {
        safeRun {
            if (!enabled) return@safeRun
            if (!shouldTrace("onWebCoreExtractStart")) return@safeRun
            webCoreExtractStartTime = start
            val builder = newTracer("webcore_extract_start")
            builder.h(start)
            builder.k().b()
        }
    }

    /**
     * The end step uses the flag "onWebCoreExtract", not "onWebCoreExtractEnd". The duration uses
     * whatever start was stored, so it is the full end stamp when the start step never ran.
     */
    @JvmStatic
    fun onWebCoreExtractEnd(end: Long) {
        safeRun {
            if (!enabled) return@safeRun
            if (!shouldTrace("onWebCoreExtract")) return@safeRun
            webCoreExtractEndTime = end

            // 抽取耗时 = webCoreExtractEndTime - webCoreExtractStartTime
            val elapsed: Long = end - webCoreExtractStartTime
            val builder = newTracer("webcore_extract_end")
            builder.h(webCoreExtractStartTime)
            val extractSpan = builder.k()
            extractSpan.i("indavg_0", elapsed)
            extractSpan.c(webCoreExtractEndTime)
        }
    }

    /**
     * The detail map is read after the one-time flag is set; each entry becomes an attribute.
     */
    @JvmStatic
    fun onWebCoreLoadDetail(detail: HashMap<String, String>?) {
        safeRun {
            if (!enabled) return@safeRun
            if (!shouldTrace("onWebCoreLoadDetail")) return@safeRun
            detail.toString()
            val detailSpan = newTracer("webcore_load_detail").k()
            if (!detail!!.isEmpty()) {
                for (key in detail.keys) {
                    detailSpan.i(key, detail[key])
                }
            }
            detailSpan.b()
        }
    }

    @JvmStatic
    fun onWebCoreInitStart(start: Long) {
        safeRun {
            if (!enabled) return@safeRun
            if (!shouldTrace("onTraceInitWebCoreStart")) return@safeRun
            webCoreLoadStartTime = start
            newTracer("webcore_init_start").k().b()
        }
    }

    /**
     * The duration is end minus the stored init start; `collectTimings` reports the same pair as
     * `c_core_init` only when it is positive.
     */
    @JvmStatic
    fun onWebCoreInitEnd(end: Long) {
        safeRun {
            if (!enabled) return@safeRun
            if (!shouldTrace("onTraceInitWebCoreEnd")) return@safeRun
            webCoreInitEndTime = end

            // 内核初始化耗时 = webCoreInitEndTime - webCoreLoadStartTime
            val elapsed: Long = end - webCoreLoadStartTime
            val builder = newTracer("webcore_init_end")
            val initSpan = builder.k()
            initSpan.i("indavg_0", elapsed)
            initSpan.b()
        }
    }

    /**
     * WebView初始化
     */
    @JvmStatic
    fun setWebviewBuildStartTime(start: Long) {
        // The two WebView build setters have no `enabled` or one-time check, so each call
        // overwrites the stamp.
        webviewBuildStartTime = start
    }

    @JvmStatic
    fun setWebviewBuildEndTime(end: Long) {
        webviewBuildEndTime = end
    }

    /**
     * Only the first network URL that matches the traced page is recorded. It also becomes the
     * entry URL if none is set yet, and it replaces `currentUrl` and its base.
     */
    @JvmStatic
    fun onMaybeLoadUrl(url: String?, maybeTime: Long) {
        safeRun {
            if (!enabled) return@safeRun
            if (TextUtils.isEmpty(url)) return@safeRun
            if ("ext:lp:home" == url) return@safeRun
            if (url != null && !url.startsWith("http")) return@safeRun
            if (!isTraceableUrl(url)) return@safeRun
            if (!shouldTrace("maybeLoadUrl")) return@safeRun
            if (entryUrl.isNullOrEmpty()) {
                entryUrl = url
            }
            currentUrl = url
            currentUrlBase = stripQuery(url)
            maybeLoadUrlTime = maybeTime
            val span = newTracer("maybe_load_url").k()
            span.i("dim_0", url)
            span.b()
        }
    }

    @JvmStatic
    fun onIntent(intent: Intent?) {
        safeRun(BookShelfFeedLoadCallback(intent))
    }

    /**
     * Runs only on cold start and only once. It reports a span for qklink or uclink intent data
     * unless the boot scene is already QKLINK, and always notifies the link monitor for such
     * links.
     */
    @JvmStatic
    fun checkStartupIntent(intent: Intent?) {
        safeRun {
            if (!RuntimeSettings.sIsColdStart) return@safeRun
            if (!shouldTrace("checkStartupIntent")) return@safeRun
            if (intent == null || intent.data == null) return@safeRun
            val url = intent.data.toString()
            if (TextUtils.isEmpty(url)) return@safeRun
            if (!url.startsWith("qklink://") && !url.startsWith("uclink://")) return@safeRun
            if (UtBootStatHelper.getInstance().getScene() != UtBootStatHelper.BootScene.QKLINK) {
                val span = newTracer("check_startup_intent").k()
                span.i("dim_0", url)
                span.b()
            }
            BwLinkMonitor.getInstance().onEventCheckStartupIntent(url)
        }
    }

    @JvmStatic
    fun onWebStartFinish() {
        safeRun(DeleteButtonVisibilityListener())
    }

    /**
     * Stores the link's origin as the entry URL if none is set, stamps the processing time, and
     * copies the URL and its `src_ch` onto the activation referrer when one exists.
     */
    @JvmStatic
    fun onProcessQuarkLink(link: UCLink?) {
        safeRun {
            if (!enabled) return@safeRun
            if (link == null || link.originUri == null) return@safeRun
            if (!shouldTrace("processQuarkLink")) return@safeRun
            val url = link.originUri.toString()
            if (TextUtils.isEmpty(entryUrl)) {
                entryUrl = url
            }

            processQkLinkTime = System.currentTimeMillis()

            val span = newTracer("process_qklink").k()
            span.i("dim_0", url)
            span.b()

            QuarkLinkMonitorHelper.setLinkProcessed(true)
            val referrer: CommonReferrerInfo? = ActivationContextManager.getInstance().commonReferrerInfo
            if (referrer != null) {
                referrer.setCallerUrl(url)
                referrer.setCallerSrcCh(URLUtil.getParamFromUrl(url, "src_ch"))
            }
            BwLinkMonitor.getInstance().onEventProcessQkLink(url)
        }
    }

    @JvmStatic
    fun onTraceLinkEvent(step: String?, encodedUrl: String?) {
        safeRun(ToolPanelCallback(step, encodedUrl))
    }

    /**
     * Enables tracing for a normal foreground start, once; a background start does not use up the
     * flag.
     */
    @JvmStatic
    fun onNormalStart() {
        if (!AppStatusHelper.isForeground()) return
        if (!shouldTrace("onAppNormalStart")) return
        enabled = true
        safeRun(AddMorePageData())
    }

    @JvmStatic
    fun reportBuWang() {
        if (!enabled) return
        if (!shouldTrace("reportBuWang")) return
        newTracer("report_bw").k().b()
        QuarkLinkMonitorHelper.reportLinkStart()
    }

    /**
     * A missing boot scene is reported to the monitor as "unknown".
     */
    @JvmStatic
    fun report1012() {
        if (!enabled) return
        if (!shouldTrace("report1012")) return
        val bootScene = UtBootStatHelper.getInstance().getScene()
        val bootSceneDesc = if (bootScene != null) bootScene.desc else "unknown"
        BwLinkMonitor.getInstance().onEvent1012(bootSceneDesc)
        newTracer("report_1012").k().b()
    }

    @JvmStatic
    fun onAppBootFinish() {
        if (!enabled) return
        if (!shouldTrace("appBootFinish")) return
        val realtime = System.currentTimeMillis()
        val builder = newTracer("app_boot_finish")
        // This span starts at the launch start from `StartUpBenchmark` and ends at the current
        // time; a landing URL is attached only for the drama and novel scenes.
        builder.h(StartUpBenchmark.getLaunchStartTime())
        val bootfinishSpan = builder.k()
        applyCommonDims(bootfinishSpan)
        if (TextUtils.equals("duanju_web", bizScene)) {
            bootfinishSpan.i("dim_0", "https://drama.example/apps/routes/channel?webCompass=true&platform=android&contentRecom=1")
        } else if (TextUtils.equals("novel_web", bizScene)) {
            bootfinishSpan.i("dim_0", currentUrl)
        }
        bootfinishSpan.c(realtime)
    }

    /**
     * Handles the result of the activation request. It sets the end stamp, decides whether this
     * launch counts as a pending activation or a new BW_ACTIVATE boot, re-parses the scene from
     * the returned link, and reports the request duration together with the server timestamps.
     */
    @JvmStatic
    fun onBwActivate(
        time: Long,
        link: UCLink?,
        serverTs: Map<String, Long>?
    ) {
        safeRun {
            serverTs.toString()
            if (!enabled) return@safeRun
            bwActiveReqEnd = time
            // Without a link, tracing stays on only if `startActivePromotion` already ran;
            // otherwise it is turned off.
            if (link == null || link.originUri == null) {
                if (!isBwActivate) {
                    enabled = false
                }
                return@safeRun
            }
            // When the promotion path already started, the link is marked as pending. Otherwise
            // the boot scene is switched to BW_ACTIVATE and the activation is marked on
            // `CancelDialogListener`.
            if (isBwActivate) {
                bwPending = true
            } else {
                UtBootStatHelper.getInstance()
                    .setScene(UtBootStatHelper.BootScene.BW_ACTIVATE)
                CancelDialogListener.markActivated()
            }
            val url = link.originUri.toString()
            if (TextUtils.isEmpty(entryUrl)) {
                entryUrl = url
                fromSource = "from_bw"
            }
            parseUrlInfo(url)
            // Example: request start 5000 and end 5400 give an `indavg_0` of 400; with no recorded
            // start, the value is the end stamp itself.
            val reqDuration: Long = bwActiveReqEnd - bwActiveReqStart
            val builder = newTracer("bw_active")
            builder.h(bwActiveReqStart)
            val bwSpan = builder.k()
            bwSpan.i("indavg_0", reqDuration)
            bwSpan.i("dim_0", url)
            bwSpan.i("dim_1", bwPending)
            bwSpan.i("dim_2", oaidEndTime)
            if (TextUtils.equals("duanju_web", bizScene)) {
                bwSpan.i("dim_3", "https://drama.example/apps/routes/channel?webCompass=true&platform=android&contentRecom=1")
            }
            for (key in serverTs!!.keys) {
                bwSpan.i(key, serverTs[key])
            }
            bwSpan.c(bwActiveReqEnd)
        }
    }

    /**
     * Skips non-network URLs and one fixed search URL before any gate. Then, once per process for
     * the traced URL, it binds the extension, sets its tracing info and records the load stamp.
     */
    @JvmStatic
    fun loadUrl(
        url: String?,
        extension: UCExtension?,
        loadTime: Long
    ) {
        if (!URLUtil.isNetworkUrl(url) || "https://m.search.example/s" == url) {
            return
        }
        if (!enabled) return
        if (!isTraceableUrl(url)) return
        if (!shouldTrace("loadUrl")) return
        // Only the first extension is recorded, and its hash is what `onWebEvent` later matches
        // events against.
        if (extensionHash == 0 && extension != null) {
            extensionHash = extension.hashCode()
            // When this extension already got tracing info through `applyTracingInfo`, that method
            // is called again with the cached URL. Because the cache is now set, it takes its
            // second branch and applies only the map built from that URL.
            if (extensionHashCache != 0 && extensionHashCache == extensionHash) {
                applyTracingInfo(extension, traceInfoCache)
            } else {
                val uCSettings: UCSettings = extension.getUCSettings()
                val tracingInfo = HashMap<String, String>()
                tracingInfo["wv_b_traceid"] = traceId
                tracingInfo["wv_b_scene"] =
                    UtBootStatHelper.getInstance().getScene().desc
                uCSettings.setTracingInfo(tracingInfo)
            }
        }
        loadUrlTime = loadTime
        val span = newTracer("load_url").k()
        span.i("dim_0", url)
        span.b()
        BwLinkMonitor.getInstance().onUrlLoadStart(url)
    }

    /**
     * A URL counts as the traced page when it equals the landing URL once both query strings are
     * dropped, or, for the novel and drama scenes, when it contains "novel".
     */
    @JvmStatic
    fun isTraceableUrl(url: String?): Boolean {
        if (TextUtils.isEmpty(url)) return false
        if ("ext:lp:home" == url) return false
        // Example: "a/b?x=1" and "a/b?y=2" both strip to "a/b" and therefore match.
        if (TextUtils.equals(stripQuery(url), currentUrlBase)) return true

        if (TextUtils.equals(bizScene, "novel_web")
            && url!!.contains("novel")
        ) {
            return true
        }

        if (TextUtils.equals(bizScene, "duanju_web")
            && url!!.contains("novel")
        ) {
            return true
        }
        return false
    }

    /**
     * Runs once. It reports the t2 span with every timing plus optional core and compass fields,
     * turns tracing off, moves the startup stage to FREEDOM, and logs a short JSON summary.
     */
    @JvmStatic
    fun onTraceT2(
        t2Time: Long,
        event: Map<*, *>?,
        url: String?
    ) {
        if (!shouldTrace("onTraceT2")) return
        // The t2 stamp is stored before `collectTimings` runs, so `c_user_t2` and `c_app_t2`
        // reflect it.
        this.t2Time = t2Time
        val builder = newTracer("t2")
        builder.h(onLoadUrlTime)
        val t2Span = builder.k()
        val timings = collectTimings()
        if (event != null && !event.isEmpty()) {
            putIfNotNull(timings, "t_core_rpb", event["rpb"])
            putIfNotNull(timings, "t_core_rpc", event["rpc"])
            putIfNotNull(timings, "t_core_mrsct", event["mrsct"])
            putIfNotNull(timings, "t_core_mrfct", event["mrfct"])
            putIfNotNull(timings, "t_core_bcn", event["bcn"])
            putIfNotNull(timings, "t_core_rcn", event["rcn"])
            putIfNotNull(timings, "prechc", event["prechc"])
        }

        val eventTimes: Map<Int, Long>? = WebCompass.getInstance().getEventTimes()
        eventTimes.toString()
        if (eventTimes != null && !eventTimes.isEmpty()) {
            putIfNotNull(
                timings,
                "t_cmps_u4_ready",
                eventTimes[1]
            )
            putIfNotNull(
                timings,
                "t_cmps_u4_pars_init_start",
                eventTimes[2]
            )
            putIfNotNull(
                timings,
                "t_cmps_pars_inited",
                eventTimes[3]
            )
            putIfNotNull(
                timings,
                "t_cmps_compass_inited",
                eventTimes[4]
            )
            putIfNotNull(
                timings,
                "t_cmps_pars_so_load",
                eventTimes[6]
            )
            putIfNotNull(
                timings,
                "t_cmps_pars_resource_index_load",
                eventTimes[7]
            )
            putIfNotNull(
                timings,
                "t_cmps_pars_bundle_index_load",
                eventTimes[8]
            )
            putIfNotNull(
                timings,
                "t_cmps_pars_bundle_info_load",
                eventTimes[9]
            )
        }
        for (key in timings.keys) {
            t2Span.i(key, timings[key])
        }
        timings.toString()
        t2Span.i("dim_0", url)

        val userT2 = timings["c_user_t2"]
        if (userT2 != null) t2Span.i("indavg_0", userT2)
        val coreT2 = timings["core_t2"]
        if (coreT2 != null) t2Span.i("indavg_1", coreT2)
        t2Span.c(t2Time)
        // Turning tracing off here makes the `enabled`-gated callbacks do nothing for the rest of
        // the process.
        enabled = false
        StartupManager.setStage(StartupStage.FREEDOM)


        val timeDimensions = collectTimings()
        val report = HashMap<String, String>()

        // Missing keys become the string "null" through Kotlin's nullable `toString`.
        report["user_t2"] = timeDimensions["c_user_t2"].toString()
        report["c_app_total"] = timeDimensions["c_app_total"].toString()
        report["core_t2"] = timeDimensions["core_t2"].toString()
        report["core_mct"] = timeDimensions["core_mct"].toString()
        report["bw_req"] = (bwActiveReqEnd - bwActiveReqStart).toString()
        // Difference between the core's loadUrl stamp and the `maybeLoadUrl` stamp; it equals one
        // stamp when the other was never set.
        report["load_url_gap"] = (loadUrlTime - maybeLoadUrlTime).toString()

        val json = Gson().toJson(report)

        Log.e("ActivePromotionTrace", "AppStart: $json")
    }

    /**
     * Matches a Flutter page against the traced link by comparing the request's source with
     * `bizScene` and its pageUrl with `sceneAlias`. On the first match it uses the given start and
     * end as the load and t2 stamps, reports a span, and schedules `FlutterT1DelayTask` after 5000
     * ms.
     */
    @JvmStatic
    fun onFlutterTrace(url: String?, startTs: Long, endTs: Long, event: Map<*, *>?) {
        if (!enabled) return

        event.toString()

        if (TextUtils.isEmpty(bizScene)) return
        DeeplinkRouter.getInstance()

        val requestModel = QkLinkHelper.parseRequest(url)

        if (requestModel == null) return


        val eventBizScene = requestModel.source

        val eventSceneAlias = requestModel.pageUrl
        // Both values must equal the ones saved by `parseUrlInfo`, so a page opened through a
        // different link is ignored.
        if (!TextUtils.equals(eventBizScene, this.bizScene)) {
            return
        }
        if (!TextUtils.equals(eventSceneAlias, this.sceneAlias)) {
            return
        }


        if (!shouldTrace("onTraceFlutterT1")) return
        onLoadUrlTime = startTs
        t2Time = endTs
        val builder = newTracer("flutter_t1")
        builder.h(startTs)
        val span = builder.k()
        span.i("deeplink", url)
        applyCommonDims(span)

        collectTimings().toString()

        if (event != null && !event.isEmpty()) {
            for (key in event.keys) {
                span.i(key as String, event[key])
            }
        }
        span.c(endTs)

        ThreadManager.postDelayed(FlutterT1DelayTask(), 5000L)

        StartupManager.setStage(StartupStage.FREEDOM)
    }

    @JvmStatic
    fun onFlutterEvent(url: String?, time: Long, t2: Long, event: Map<String, String>?) {
        safeRun {
            this.onFlutterTrace(
                url,
                time,
                t2,
                event
            )
        }
        // Runs outside `safeRun` and whether or not the trace matched, passing the current scene.
        QuarkLinkMonitorHelper.reportFlutterEvent(bizScene)
    }

    /**
     * Cuts at the first "?", keeps the whole URL when there is none, and returns null for an empty
     * input.
     */
    private fun stripQuery(url: String?): String? {
        if (TextUtils.isEmpty(url)) return null
        val queryIndex = url!!.indexOf("?")
        return if (queryIndex != -1) url.substring(0, queryIndex) else url
    }

    /**
     * Ends tracing for native screens. The screen type matches the scene when either contains the
     * other, so "novel" matches "novel_web". The first match records the given stamps, reports the
     * span with the event fields, and turns tracing off.
     */
    @JvmStatic
    fun onNativeT2(bizType: String?, startTs: Long, endTs: Long, event: Map<String, Any>?) {
        safeRun {
            if (!enabled) return@safeRun
            if (TextUtils.isEmpty(bizScene)) return@safeRun
            if (TextUtils.isEmpty(bizType)) return@safeRun
            if (!(bizScene!!.contains(bizType!!)
                        || bizType.contains(bizScene!!))
            ) return@safeRun

            if (!shouldTrace("onTraceNativeT2")) return@safeRun
            onLoadUrlTime = startTs
            t2Time = endTs

            val builder = newTracer("native_t2")
            builder.h(startTs)
            val span = builder.k()
            applyCommonDims(span)
            span.i("native_biz_type", bizType)

            Log.e("ActivePromotionTrace", "onTraceNativeT2: " + collectTimings())

            // 事件
            if (event != null && !event.isEmpty()) {
                for (key in event.keys) {
                    span.i(key, event[key])
                }
            }

            span.c(endTs)
            enabled = false
            StartupManager.setStage(StartupStage.FREEDOM)

            BwLinkMonitor.getInstance().onEventNativeT2(bizType)
        }
    }

    @JvmStatic
    fun onTraceStop() {
        safeRun(BaseMetaCache())
    }

    /**
     * Requires a `_furl` key that matches the traced page; the whole event map is then attached to
     * a single span and the stage moves to FREEDOM.
     */
    @JvmStatic
    fun onDetailTrace(event: HashMap<String, String>?) {
        safeRun {
            if (event == null) return@safeRun
            if (!event.containsKey("_furl")) return@safeRun
            if (!isTraceableUrl(event["_furl"])) return@safeRun
            if (!shouldTrace("onT1T3Detail")) return@safeRun
            event.toString()
            val builder = newTracer("web_t1t3detail")
            val detailSpan = builder.k()
            applyCommonDims(detailSpan)
            if (!event.isEmpty()) {
                for (key in event.keys) {
                    detailSpan.i(key, event[key])
                }
            }
            detailSpan.b()
            StartupManager.setStage(StartupStage.FREEDOM)
        }
    }

    /**
     * Catches any Throwable from the task and logs it, so a failure in one trace step does not
     * reach the caller.
     */
    private fun safeRun(runnable: Runnable) {
        try {
            runnable.run()
        } catch (e: Throwable) {
            Log.e("ActivePromotionTrace", "safeCall: ", e)
        }
    }
}
