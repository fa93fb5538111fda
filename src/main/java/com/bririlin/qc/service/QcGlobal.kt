/*
 * Serves as a process-wide registry that builds the app's chat, Q&A, sharing, mapping and other
 * service objects once and hands them out through typed getters. init stores the ClientConfig,
 * builds the QcChatRepoImpl repository and assigns one lazy holder per service; most getters go
 * through initializedValue, and a few go through a second lazy that wraps another getter. Each
 * create function builds its object from the config, its callback and/or the repository, stores it
 * in the services map under an interface key, and returns the map entry for that key. init must
 * run before any getter that reads a holder, and config and repo must be set before any holder is
 * first read.
 */
package com.bririlin.qc.service

import app.chat.model.DataSyncService
import app.chat.model.DownloadService
import app.chat.model.FeedbackService
import app.chat.model.MsgShareFileService
import app.chat.model.ClientConfig
import app.chat.model.QaService
import app.chat.model.SessionService
import app.chat.model.TouristService
import app.chat.model.UserService
import app.chat.model.WebViewService
import app.errors.ErrorLogger
import com.bririlin.qc.amap.AmapListener
import com.bririlin.qc.amap.AmapListenerImpl
import com.bririlin.qc.api.QcObserver
import com.bririlin.qc.api.SessionApi
import com.bririlin.qc.api.QcPreloadService
import com.bririlin.qc.api.QcUpdateService
import com.bririlin.qc.eleme.ElemeRecommender
import com.bririlin.qc.eleme.QcElemeService
import com.bririlin.qc.gwatermark.QcGlobalWatermarkService
import com.bririlin.qc.oauth.OauthApi
import com.bririlin.qc.oauth.QcOauthService
import com.bririlin.qc.ppt.PptApi
import com.bririlin.qc.ppt.QcPptService
import com.bririlin.qc.repo.QcChatRepo
import com.bririlin.qc.repo.QcChatRepoImpl
import com.bririlin.qc.share.QcShareService
import java.util.concurrent.ConcurrentHashMap
import kotlin.reflect.KClass

object QcGlobal : QcSessionService, app.chat.model.QcServices {

    /**
     * Each holder stays null until init assigns it, so a getter called earlier reaches the null
     * branch of initializedValue.
     */
    private var qaSendHolder: Lazy<QcQASendService>? = null
    private var qaSessionHolder: Lazy<SessionService>? = null

    private var updateHolder: Lazy<QcUpdateService>? = null
    private var qaStatusHolder: Lazy<FeedbackService>? = null
    private var shareHolder: Lazy<QcShareService>? = null
    private var chatSessionHolder: Lazy<TouristService>? = null
    private var imageHolder: Lazy<QcEmptyService>? = null
    private var observerHolder: Lazy<QcObserver>? = null
    private var observerSessionHolder: Lazy<DownloadService>? = null
    private var aiHolder: Lazy<QcMsgDetailService>? = null
    private var chatHolder: Lazy<DataSyncService>? = null
    private var qaListHolder: Lazy<QaService>? = null
    private var i2Holder: Lazy<MsgShareFileExporter>? = null
    private var preloadHolder: Lazy<QcPreloadService>? = null
    private var statHolder: Lazy<WebViewService>? = null
    private var watermarkHolder: Lazy<QcGlobalWatermarkService>? = null
    private var topicHolder: Lazy<UserService>? = null
    private var pptHolder: Lazy<PptApi>? = null
    private var promptHolder: Lazy<SessionServiceImpl>? = null
    private var audioHolder: Lazy<QcQAListService>? = null
    private var ttsHolder: Lazy<QcRagService>? = null
    private var oauthHolder: Lazy<OauthApi>? = null
    private var elemeServiceHolder: Lazy<ElemeRecommender>? = null
    private var amapHolder: Lazy<AmapListener>? = null
    private var dataBaseHolder: Lazy<QcQAFeedbackService>? = null

    /**
     * Keyed by the interface class the getters expose, such as FeedbackService::class. It is
     * written from inside the lazy initializers, which may run on different threads, hence the
     * concurrent map.
     */
    private val services: MutableMap<KClass<*>, MsgShareFileService> = ConcurrentHashMap()

    /**
     * Assigned only by the first init call. Its isInitialized flag is the "init has run" test used
     * by init, getService and getConfigOrNull.
     */
    private lateinit var config: ClientConfig

    /**
     * Not assigned by init, so getQaSession and setSandboxEnabled work before init has run.
     */
    private val logHolder = lazy { QcServices() }

    fun getChatSessionService(): TouristService = chatSessionHolder.initializedValue()

    /**
     * Every create function follows this pattern: construct, register under the key, then read the
     * key back. Calling one directly after its holder has run replaces the map entry, but the
     * holder keeps returning the first instance.
     */
    fun createPromptService() = SessionServiceImpl(getConfig().callback).also {
        putService(SessionServiceImpl::class, it)
    }.let { getService(SessionServiceImpl::class) }

    fun createAiService(): QcMsgDetailService = MessageUserExtraService(getConfig())
        .also { putService(QcMsgDetailService::class, it) }.let { getService(QcMsgDetailService::class) }

    fun createPreloadService(): QcPreloadService = QcPreloadServiceImpl(repo, getConfig())
        .also { putService(QcPreloadService::class, it) }.let { getService(QcPreloadService::class) }

    fun createStatService(): WebViewService = SseDebugConfigManager(getConfig())
        .also { putService(WebViewService::class, it) }.let { getService(WebViewService::class) }

    fun createQaListService(): QaService = QcQAListServiceImpl(repo, getConfig())
        .also { putService(QaService::class, it) }.let { getService(QaService::class) }

    fun createDataBaseService(): QcQAFeedbackService = QcDataBaseServiceImpl(repo)
        .also { putService(QcQAFeedbackService::class, it) }.let { getService(QcQAFeedbackService::class) }

    fun getAudioService(): QcQAListService = audioHolder.initializedValue()

    fun createAmapService(): AmapListener = AmapListenerImpl(getConfig())
        .also { putService(AmapListener::class, it) }.let { getService(AmapListener::class) }

    fun createTtsService(): QcRagService = RagSourceRefService(getConfig())
        .also { putService(QcRagService::class, it) }.let { getService(QcRagService::class) }

    fun createTopicSessionService(): DataSyncService = QcRmbSyncService(getConfig(), repo)
        .also { putService(DataSyncService::class, it) }.let { getService(DataSyncService::class) }

    /**
     * QcShareService is built without config or repo, but getService still reports an error if
     * init has not run.
     */
    fun createShareService() = QcShareService().also { putService(QcShareService::class, it) }.let { getService(
        QcShareService::class) }

    fun getTopicService(): UserService = topicHolder.initializedValue()

    /**
     * Returns the shared host unchanged and, unlike the other create functions, puts nothing into
     * the services map.
     */
    fun createObserverService(it: QcObserverServiceImpl): QcObserver = it

    /**
     * Registers the shared host under DownloadService, so getResourceService returns the same
     * object as getHostApi.
     */
    fun createObserverSessionService(it: QcObserverServiceImpl): DownloadService = it.also { putService(DownloadService::class, it) }.let { getService(DownloadService::class) }

    fun createImageService() = QcEmptyService().also { putService(QcEmptyService::class, it) }.let { getService(
        QcEmptyService::class) }

    fun createTopicServiceImpl(): UserService = QcTopicServiceImpl(repo, getConfig())
        .also { putService(UserService::class, it) }.let { getService(UserService::class) }

    /**
     * The same shared host is also registered under QcUpdateService, so getUpdateService returns
     * that object too.
     */
    fun createUpdateService(it: QcObserverServiceImpl): QcUpdateService = it.also { putService(QcUpdateService::class, it) }.let { getService(QcUpdateService::class) }

    fun createWatermarkService(): QcGlobalWatermarkService = QcGlobalWatermarkService(getConfig().callback).also { putService(QcGlobalWatermarkService::class, it) }.let { getService(QcGlobalWatermarkService::class) }

    fun createOauthService(): OauthApi = QcOauthService(getConfig().callback).also { putService(OauthApi::class, it) }.let { getService(OauthApi::class) }

    fun createQaSessionListService(): SessionService = QcQASessionListServiceImpl(repo, getConfig())
        .also { putService(SessionService::class, it) }.let { getService(SessionService::class) }

    fun createPptService(): PptApi = QcPptService().also { putService(PptApi::class, it) }.let { getService(PptApi::class) }

    fun createQaStatusService(): FeedbackService = QcQAStatusServiceImpl(repo, getConfig())
        .also { putService(FeedbackService::class, it) }.let { getService(FeedbackService::class) }

    fun createQaSendService(): QcQASendService = QcQASendService(getConfig(), repo)
        .also { putService(QcQASendService::class, it) }.let { getService(QcQASendService::class) }

    fun createElemeService(): ElemeRecommender = QcElemeService(getConfig().callback)
        .also { putService(ElemeRecommender::class, it) }.let { getService(ElemeRecommender::class) }

    fun createAudioServiceImpl(): QcQAListService = QcAiTrackServiceImpl(getConfig())
        .also { putService(QcQAListService::class, it) }.let { getService(QcQAListService::class) }

    // Reports a missing init() call, then fails with a NullPointerException if the holder is unset.
    private inline fun <T> Lazy<T>?.initializedValue(): T {
        if (this == null) ErrorLogger.INSTANCE.onError("do QcServiceInit.init(QcServiceConfig) first", null)
        // Reading value runs the holder's create function on first access; that function reads
        // getConfig and often repo.
        return this?.value!!
    }

    /**
     * Only reports a missing init and then still looks up the key. The result is the map entry
     * cast to T without a runtime type check.
     */
    private fun <T : MsgShareFileService> getService(kc: KClass<T>): T {
        if (!this::config.isInitialized) ErrorLogger.INSTANCE.onError("do QcServiceInit.init(QcServiceConfig) first", null)
        @Suppress("UNCHECKED_CAST")
        return services[kc] as T
    }

    /**
     * A second put for the same key overwrites the earlier instance.
     */
    private fun <T : MsgShareFileService> putService(kc: KClass<T>, f: T) {
        services[kc] = f
    }

    /**
     * Assigned in init right after config. Any create function that runs before init fails with
     * UninitializedPropertyAccessException when it reads repo.
     */
    private lateinit var repo: QcChatRepo

    fun createChatSessionService(): TouristService = QcTouristSyncServiceImpl(repo, getConfig())
        .also { putService(TouristService::class, it) }.let { getService(TouristService::class) }

    fun createShareFileExporter(): MsgShareFileExporter = MsgShareFileExporter(getConfig().callback)
        .also { putService(MsgShareFileExporter::class, it) }.let { getService(MsgShareFileExporter::class) }

    override fun getUpdateService(): QcUpdateService = updateHolder.initializedValue()

    override fun getCoreService(): QcQAFeedbackService = dataBaseHolder.initializedValue()

    override fun getQaService(): QaService = qaListHolder.initializedValue()

    /**
     * topicLazy caches the first value from getTopicService. If that call throws because init has
     * not run, lazy does not cache the failure and tries again on the next call.
     */
    override fun getUserService(): UserService = topicLazy.value

    override fun getResourceService(): DownloadService = observerSessionHolder.initializedValue()

    /**
     * Before init this throws UninitializedPropertyAccessException; getConfigOrNull is the
     * non-throwing form.
     */
    override fun getConfig(): ClientConfig {
        return config
    }

    override fun getWebService(): WebViewService = statHolder.initializedValue()

    override fun getFeedbackService(): FeedbackService = qaStatusHolder.initializedValue()

    override fun getSessionService(): MsgShareFileExporter = i2Holder.initializedValue()

    override fun getQaSession(): QcServices = logHolder.value

    /**
     * Only the first call takes effect. A later call with a different config returns at once, and
     * every service keeps the first config and repository.
     */
    override fun init(config: ClientConfig) {
        if (this::config.isInitialized) return
        this.config = config
        this.repo = QcChatRepoImpl(config)
        // One instance backs three keys: QcUpdateService, QcObserver and DownloadService
        // all resolve to this same object.
        val host = QcObserverServiceImpl()
        // With SYNCHRONIZED, each create function runs at most once per holder, even if several
        // threads read the same holder for the first time together.
        val mode = LazyThreadSafetyMode.SYNCHRONIZED
        // Reading value right away builds this service and the tourist service during init, so
        // both are in the map when init returns. The other services wait for their first getter
        // call.
        this.chatHolder = lazy(mode) { createTopicSessionService() }.also { it.value }
        this.chatSessionHolder = lazy(mode) { createChatSessionService() }.also { it.value }
        qaSendHolder = lazy(mode) { createQaSendService() }
        qaSessionHolder = lazy(mode) { createQaSessionListService() }
        qaListHolder = lazy(mode) { createQaListService() }
        qaStatusHolder = lazy(mode) { createQaStatusService() }
        updateHolder = lazy(mode) { createUpdateService(host) }
        shareHolder = lazy(mode) { createShareService() }
        observerHolder = lazy(mode) { createObserverService(host) }
        i2Holder = lazy(mode) { createShareFileExporter() }
        promptHolder = lazy(mode) { createPromptService() }
        observerSessionHolder = lazy(mode) { createObserverSessionService(host) }
        topicHolder = lazy(mode) { createTopicServiceImpl() }
        imageHolder = lazy(mode) { createImageService() }
        audioHolder = lazy(mode) { createAudioServiceImpl() }
        preloadHolder = lazy(mode) { createPreloadService() }
        statHolder = lazy(mode) { createStatService() }
        ttsHolder = lazy(mode) { createTtsService() }
        pptHolder = lazy(mode) { createPptService() }
        dataBaseHolder = lazy(mode) { createDataBaseService() }
        aiHolder = lazy(mode) { createAiService() }
        oauthHolder = lazy(mode) { createOauthService() }
        elemeServiceHolder = lazy(mode) { createElemeService() }
        amapHolder = lazy(mode) { createAmapService() }
        watermarkHolder = lazy(mode) { createWatermarkService() }
        // Builds the preload service last, after every holder has been assigned. At that point
        // config and repo are already set.
        preloadHolder.initializedValue()
    }

    override fun getPptService(): PptApi = pptHolder.initializedValue()

    override fun getPreloadService(): QcPreloadService = preloadHolder.initializedValue()

    override fun getEventService(): QcMsgDetailService = aiHolder.initializedValue()

    override fun getBrowserService(): QcEmptyService = imageHolder.initializedValue()

    /**
     * Lets callers check whether init has run without triggering the lateinit exception.
     */
    override fun getConfigOrNull(): ClientConfig? {
        return if (this::config.isInitialized) getConfig() else null
    }

    override fun getQaSendService(): QcQASendService = qaSendHolder.initializedValue()

    /**
     * Forwards the flag to onForegroundChange on the object from logHolder. That object does not
     * depend on init, so this call can be made before init.
     */
    override fun setSandboxEnabled(enabled: Boolean) {
        getQaSession().onForegroundChange(enabled)
    }

    override fun getLogService(): SessionService = qaSessionHolder.initializedValue()

    /** The session list service under its SessionApi face: the same instance as [getLogService]. */
    fun getRecordService(): SessionApi = getLogService() as SessionApi

    override fun getStorageService(): QcRagService = ttsHolder.initializedValue()

    override fun getShareService(): QcShareService = shareHolder.initializedValue()

    override fun getHostApi(): QcObserver = observerHolder.initializedValue()

    override fun getMessageService(): DataSyncService = chatHolder.initializedValue()

    /**
     * Cached through chatLazy. The instance itself was already built during init, because
     * chatSessionHolder is read there.
     */
    override fun getTouristService(): TouristService = chatLazy.value

    override fun getAuthService(): SessionServiceImpl = promptHolder.initializedValue()

    /**
     * Cached through audioLazy. The first successful read fixes the instance returned from then
     * on.
     */
    fun getAudioSession(): QcQAListService = audioLazy.value

    /**
     * These use Kotlin's default synchronized lazy and only wrap the matching getters. Their
     * initializers run on first access, not when the object is created.
     */
    private val audioLazy = lazy { getAudioService() }
    private val topicLazy = lazy { getTopicService() }
    private val chatLazy = lazy { getChatSessionService() }
}
