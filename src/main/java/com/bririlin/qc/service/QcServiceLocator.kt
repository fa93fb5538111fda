/*
 * Keeps one process-wide registry that builds each service on first use and hands it out through
 * getters. setConfig stores the settings once and creates the shared chat repo. It then assigns a
 * synchronized Lazy for every service, each of which constructs its implementation, records it in
 * serviceMap under an interface class and reads it back. Three of these are resolved on the spot:
 * the SyncService, the TouristSyncService and, last, the preload service. Most getters log an
 * error when their Lazy is still null and then throw from the !! dereference, so they need
 * setConfig to have run first.
 */
package com.bririlin.qc.service

import app.qa.CardService
import app.qa.FeedbackService
import app.qa.QaSyncApi
import app.qa.QcBaseService
import app.qa.QcSettings
import app.qa.SyncService
import app.qa.TitleController
import app.qa.TouristSyncService
import com.bririlin.qc.amap.QcAmapService
import com.bririlin.qc.amap.QcAmapServiceImpl
import com.bririlin.qc.api.QcObserver
import com.bririlin.qc.api.QcPreloadService
import com.bririlin.qc.api.QcTopicService
import com.bririlin.qc.api.QcUpdateService
import com.bririlin.qc.api.SessionApi
import com.bririlin.qc.eleme.ElemeApi
import com.bririlin.qc.eleme.QcElemeService
import com.bririlin.qc.gwatermark.QcGlobalWatermarkService
import com.bririlin.qc.oauth.QcOAuthRepo
import com.bririlin.qc.oauth.QcOauthService
import com.bririlin.qc.ppt.QcPptRepo
import com.bririlin.qc.ppt.QcPptService
import com.bririlin.qc.repo.QcChatRepo
import com.bririlin.qc.repo.QcChatRepoImpl
import com.bririlin.qc.share.QcShareService
import java.util.concurrent.ConcurrentHashMap
import logging.LogHub
import kotlin.reflect.KClass

object QcServiceLocator : QcServiceConfigOwner {
    /**
     * Stays null until setConfig assigns it, like every other nullable Lazy field here.
     */
    private var preloadServiceLazy: Lazy<QcPreloadService>? = null
    /**
     * Needs nothing from setConfig, so getForegroundAwareServices works at any time.
     */
    private val docServiceLazy = lazy { ForegroundAwareServices() }
    /**
     * Defers to tbServiceLazy on first read. If setConfig has not run, the log is followed by a
     * NullPointerException. A Kotlin lazy whose initializer throws caches nothing, so a later call
     * made after setConfig tries again and succeeds.
     */
    private val webServiceLazy = lazy {
        if (tbServiceLazy == null) LogHub.instance.error("do QcServiceInit.init(QcServiceConfig) first", null)
        tbServiceLazy!!.value
    }
    /**
     * Same wrapper pattern as webServiceLazy, over topicServiceLazy; getPageService reads it.
     */
    private val topicServiceDefault = lazy {
        if (topicServiceLazy == null) LogHub.instance.error("do QcServiceInit.init(QcServiceConfig) first", null)
        topicServiceLazy!!.value
    }
    /**
     * Same wrapper pattern over chatInitLazy; getTouristSyncService reads it.
     */
    private val chatServiceDefault = lazy {
        if (chatInitLazy == null) LogHub.instance.error("do QcServiceInit.init(QcServiceConfig) first", null)
        chatInitLazy!!.value
    }
    /**
     * Resolved inside setConfig itself, so the tourist sync service exists as soon as
     * configuration finishes.
     */
    private var chatInitLazy: Lazy<TouristSyncService>? = null
    /**
     * Assigned in setConfig before any Lazy is created, and passed to every repo-based service, so
     * all of them share one chat repo instance.
     */
    private lateinit var repo: QcChatRepo
    private var shareServiceLazy: Lazy<QcShareService>? = null
    private var globalWatermarkServiceLazy: Lazy<QcGlobalWatermarkService>? = null
    private var oauthServiceLazy: Lazy<QcOAuthRepo>? = null
    private var pptServiceLazy: Lazy<QcPptRepo>? = null
    private var amapServiceLazy: Lazy<QcAmapService>? = null
    private var searchServiceLazy: Lazy<QcCardEventService>? = null
    private var elemeServiceLazy: Lazy<ElemeApi>? = null
    /**
     * Whether this is initialized serves as the "already configured" flag for setConfig,
     * getOptionalConfig and getService.
     */
    private lateinit var config: QcSettings

    /**
     * Throws UninitializedPropertyAccessException before setConfig; getOptionalConfig returns null
     * in that case instead.
     */
    override fun getConfig(): QcSettings = config

    // Service instances registered by the lazy initializers, keyed by their interface
    private val serviceMap = ConcurrentHashMap<KClass<*>, QcBaseService>()

    /**
     * Like the getters below, the error log does not stop execution: with a null Lazy, the !! on
     * the next line throws a NullPointerException.
     */
    override fun getUpdateService(): QcUpdateService {
        if (updateServiceLazy == null) LogHub.instance.error("do QcServiceInit.init(QcServiceConfig) first", null)
        return updateServiceLazy!!.value
    }
    override fun getAccountService(): QcHeaderService {
        if (databaseServiceLazy == null) LogHub.instance.error("do QcServiceInit.init(QcServiceConfig) first", null)
        return databaseServiceLazy!!.value
    }
    override fun getAppService(): app.chat.model.QaService {
        if (qaListServiceLazy == null) LogHub.instance.error("do QcServiceInit.init(QcServiceConfig) first", null)
        return qaListServiceLazy!!.value
    }
    /**
     * Not part of the owner interface; it reaches tbServiceLazy through webServiceLazy.
     */
    fun getAiTrackService(): QcAiTrackService = webServiceLazy.value
    /**
     * Routes the flag to the foreground-aware services' onForegroundChange (QcGlobal's QcServices,
     * where the send service listens). Like that service, it does not need initialize.
     */
    override fun setDebugMode(boolean: Boolean) = QcGlobal.getQaSession().onForegroundChange(boolean)
    /**
     * Unlike the getters that check their Lazy directly, this goes through the chatServiceDefault
     * wrapper.
     */
    override fun getTouristSyncService(): TouristSyncService = chatServiceDefault.value
    override fun getPageService(): QcTopicService = topicServiceDefault.value
    override fun getFeedbackService(): FeedbackService {
        if (qaStatusServiceLazy == null) LogHub.instance.error("do QcServiceInit.init(QcServiceConfig) first", null)
        return qaStatusServiceLazy!!.value
    }
    override fun getSessionBridge(): SessionApiImpl {
        if (settingServiceLazy == null) LogHub.instance.error("do QcServiceInit.init(QcServiceConfig) first", null)
        return settingServiceLazy!!.value
    }
    /**
     * The only getter whose value is built independently of setConfig and never registered in
     * serviceMap.
     */
    override fun getForegroundAwareServices(): ForegroundAwareServices = docServiceLazy.value
    override fun getDeviceService(): QcDetailSyncService {
        if (sessionServiceLazy == null) LogHub.instance.error("do QcServiceInit.init(QcServiceConfig) first", null)
        return sessionServiceLazy!!.value
    }
    override fun getShareService(): QcShareService {
        if (shareServiceLazy == null) LogHub.instance.error("do QcServiceInit.init(QcServiceConfig) first", null)
        return shareServiceLazy!!.value
    }
    /**
     * Returns the shared QcObserverServiceImpl, the same object that getUpdateService and
     * getCardService return.
     */
    override fun getSessionApi(): QcObserver {
        if (observerServiceLazy == null) LogHub.instance.error("do QcServiceInit.init(QcServiceConfig) first", null)
        return observerServiceLazy!!.value
    }
    override fun getUiService(): SyncService {
        if (chatServiceLazy == null) LogHub.instance.error("do QcServiceInit.init(QcServiceConfig) first", null)
        return chatServiceLazy!!.value
    }

    override fun getRecordService(): SessionApi {
        if (qaSessionListServiceLazy == null) LogHub.instance.error("do QcServiceInit.init(QcServiceConfig) first", null)
        return qaSessionListServiceLazy!!.value
    }

    override fun getTitleController(): TitleController {
        if (mediaLazy == null) LogHub.instance.error("do QcServiceInit.init(QcServiceConfig) first", null)
        return mediaLazy!!.value
    }
    /**
     * Resolves to the QcGlobal object itself, which is not put in serviceMap.
     */
    override fun getEnvService(): QcSessionService {
        if (fileServiceLazy == null) LogHub.instance.error("do QcServiceInit.init(QcServiceConfig) first", null)
        return fileServiceLazy!!.value
    }

    override fun getQaSendService(): QcQASendService {
        if (qaSendServiceLazy == null) LogHub.instance.error("do QcServiceInit.init(QcServiceConfig) first", null)
        return qaSendServiceLazy!!.value
    }

    override fun getCardService(): CardService {
        if (observerLazy == null) LogHub.instance.error("do QcServiceInit.init(QcServiceConfig) first", null)
        return observerLazy!!.value
    }

    override fun getPreloadService(): QcPreloadService {
        if (preloadServiceLazy == null) LogHub.instance.error("do QcServiceInit.init(QcServiceConfig) first", null)
        return preloadServiceLazy!!.value
    }

    override fun getPptService(): QcPptRepo {
        if (pptServiceLazy == null) LogHub.instance.error("do QcServiceInit.init(QcServiceConfig) first", null)
        return pptServiceLazy!!.value
    }

    override fun getSearchService(): QcCardEventService {
        if (searchServiceLazy == null) LogHub.instance.error("do QcServiceInit.init(QcServiceConfig) first", null)
        return searchServiceLazy!!.value
    }

    override fun getPlatformExtensions(): QcDefaultService {
        if (mediaServiceLazy == null) LogHub.instance.error("do QcServiceInit.init(QcServiceConfig) first", null)
        return mediaServiceLazy!!.value
    }

    /**
     * A safe way to probe configuration state without the exception that getConfig throws.
     */
    override fun getOptionalConfig(): QcSettings? {
        return if (::config.isInitialized) config else null
    }

    /**
     * Idempotent: once config is set, any later call returns immediately, even with different
     * settings, and nothing is rebuilt.
     */
    override fun setConfig(config: QcSettings) {
        if (::config.isInitialized) return
        this.config = config
        // The repo is built from QcGlobal.getConfig(), not from the config argument. The
        // service-context based services further down use this.config instead.
        repo = QcChatRepoImpl(QcGlobal.getConfig())
        // A single instance is reused by the update, observer and card Lazies, so state kept in it
        // is seen through all three getters.
        val impl = QcObserverServiceImpl()
        // With SYNCHRONIZED, concurrent first callers of a getter build the service exactly once.
        val mode = LazyThreadSafetyMode.SYNCHRONIZED
        chatServiceLazy = lazy(mode) {
            // The rmb sync service is QcRmbSyncService, on QcGlobal's config like the QA
            // services below.
            putService(SyncService::class, QcRmbSyncService(QcGlobal.getConfig(), repo))
            getService(SyncService::class)
        }
        // Forces construction now, before chatInitLazy is even assigned, so the SyncService is
        // registered first.
        chatServiceLazy?.value
        chatInitLazy = lazy(mode) {
            putService(TouristSyncService::class, QcTouristSyncServiceImpl(repo, QcGlobal.getConfig()))
            getService(TouristSyncService::class)
        }
        // Second eager resolution; the Lazies assigned after this point stay unbuilt until their
        // getter is called.
        chatInitLazy?.value

        qaSendServiceLazy = lazy(mode) {
            putService(QcQASendService::class, QcQASendService(QcGlobal.getConfig(), repo))
            getService(QcQASendService::class)
        }
        qaSessionListServiceLazy = lazy(mode) {
            putService(SessionApi::class, QcQASessionListServiceImpl(repo, QcGlobal.getConfig()))
            getService(SessionApi::class)
        }
        qaListServiceLazy = lazy(mode) {
            putService(app.chat.model.QaService::class, QcQAListServiceImpl(repo, QcGlobal.getConfig()))
            getService(app.chat.model.QaService::class)
        }
        qaStatusServiceLazy = lazy(mode) {
            putService(FeedbackService::class, QcQAStatusServiceImpl(repo, QcGlobal.getConfig()))
            getService(FeedbackService::class)
        }
        updateServiceLazy = lazy(mode) { updateService(impl) }
        shareServiceLazy = lazy(mode) {
            putService(QcShareService::class, QcShareService())
            getService(QcShareService::class)
        }
        observerServiceLazy = lazy(mode) { observerService(impl) }
        // No putService here, so serviceMap has no QcSessionService entry.
        fileServiceLazy = lazy(mode) {
            // QcSessionService is an interface; the service implementing it is QcGlobal.
            QcGlobal
        }
        settingServiceLazy = lazy(mode) {
            // this.config is the field just assigned, so it equals the argument at this point.
            putService(SessionApiImpl::class, SessionApiImpl(this.config.serviceContext()))
            getService(SessionApiImpl::class)
        }
        observerLazy = lazy(mode) { observerServiceLazy2(impl) }
        topicServiceLazy = lazy(mode) {
            putService(QcTopicService::class, QcTopicServiceImpl(repo, QcGlobal.getConfig()))
            getService(QcTopicService::class)
        }
        mediaServiceLazy = lazy(mode) {
            putService(QcDefaultService::class, QcDefaultService())
            getService(QcDefaultService::class)
        }
        // Read through webServiceLazy by getAiTrackService; no getter reads this field directly.
        tbServiceLazy = lazy(mode) {
            putService(QcAiTrackService::class, QcAiTrackServiceImpl(QcGlobal.getConfig()))
            getService(QcAiTrackService::class)
        }
        preloadServiceLazy = lazy(mode) {
            putService(QcPreloadService::class, QcPreloadServiceImpl(repo, QcGlobal.getConfig()))
            getService(QcPreloadService::class)
        }
        mediaLazy = lazy(mode) {
            putService(TitleController::class, DebugConfigService(QcGlobal.getConfig()))
            getService(TitleController::class)
        }
        sessionServiceLazy = lazy(mode) {
            putService(QcDetailSyncService::class, RagSourceRefService(QcGlobal.getConfig()))
            getService(QcDetailSyncService::class)
        }
        pptServiceLazy = lazy(mode) {
            putService(QcPptRepo::class, QcPptService())
            getService(QcPptRepo::class)
        }
        databaseServiceLazy = lazy(mode) {
            putService(QcHeaderService::class, QcDataBaseServiceImpl(repo))
            getService(QcHeaderService::class)
        }
        searchServiceLazy = lazy(mode) {
            putService(QcCardEventService::class, MessageUserBehaviorUpdater(QcGlobal.getConfig()))
            getService(QcCardEventService::class)
        }
        // Assigned but read by no getter in this object, as are elemeServiceLazy, amapServiceLazy
        // and globalWatermarkServiceLazy.
        oauthServiceLazy = lazy(mode) {
            putService(QcOAuthRepo::class, QcOauthService(this.config.serviceContext()))
            getService(QcOAuthRepo::class)
        }
        elemeServiceLazy = lazy(mode) {
            putService(ElemeApi::class, QcElemeService(this.config.serviceContext()))
            getService(ElemeApi::class)
        }
        amapServiceLazy = lazy(mode) {
            putService(QcAmapService::class, QcAmapServiceImpl(this.config))
            getService(QcAmapService::class)
        }
        globalWatermarkServiceLazy = lazy(mode) {
            putService(QcGlobalWatermarkService::class, QcGlobalWatermarkService(this.config.serviceContext()))
            getService(QcGlobalWatermarkService::class)
        }
        // Resolved last, after every Lazy field has been assigned.
        preloadServiceLazy?.value
    }
    /**
     * Logs but continues when config is missing. The cast is unchecked, so the result relies on
     * putService having stored an instance under the same key just before. Every Lazy here does
     * exactly that.
     */
    private fun <T : QcBaseService> getService(kc: KClass<T>): T {
        if (!::config.isInitialized) {
            LogHub.instance.error("do QcServiceInit.init(QcServiceConfig) first", null)
        }
        return serviceMap[kc] as T
    }
    /**
     * Replaces any entry already stored under the same class key.
     */
    private fun <T : QcBaseService> putService(kc: KClass<T>, t: T) {
        serviceMap[kc] = t
    }

    // The observer implementation is shared by the update, observer and card services
    private fun updateService(impl: QcObserverServiceImpl): QcUpdateService {
        // Registers the shared impl under the QcUpdateService key. observerService and
        // observerServiceLazy2 store the same instance under QcObserver and CardService, giving
        // three keys for one object.
        putService(QcUpdateService::class, impl)
        return getService(QcUpdateService::class)
    }
    private fun observerService(impl: QcObserverServiceImpl): QcObserver {
        putService(QcObserver::class, impl)
        return getService(QcObserver::class)
    }
    /**
     * Completes the third registration of the shared observer impl, this time as CardService.
     */
    private fun observerServiceLazy2(impl: QcObserverServiceImpl): CardService {
        putService(CardService::class, impl)
        return getService(CardService::class)
    }
    /**
     * These null initializers run when the object is created, before setConfig can be called, so
     * they never overwrite Lazies that setConfig assigns.
     */
    private var qaSendServiceLazy: Lazy<QcQASendService>? = null
    private var qaSessionListServiceLazy: Lazy<SessionApi>? = null
    private var qaListServiceLazy: Lazy<app.chat.model.QaService>? = null
    private var qaStatusServiceLazy: Lazy<FeedbackService>? = null
    private var updateServiceLazy: Lazy<QcUpdateService>? = null

    private var observerServiceLazy: Lazy<QcObserver>? = null
    /**
     * Eagerly resolved in setConfig; getUiService reads it.
     */
    private var chatServiceLazy: Lazy<SyncService>? = null
    private var fileServiceLazy: Lazy<QcSessionService>? = null
    private var settingServiceLazy: Lazy<SessionApiImpl>? = null
    private var observerLazy: Lazy<CardService>? = null
    private var topicServiceLazy: Lazy<QcTopicService>? = null
    private var mediaServiceLazy: Lazy<QcDefaultService>? = null
    /**
     * Read only via webServiceLazy, so getAiTrackService's result is cached twice: once here and
     * once in the wrapper.
     */
    private var tbServiceLazy: Lazy<QcAiTrackService>? = null
    private var mediaLazy: Lazy<TitleController>? = null
    private var sessionServiceLazy: Lazy<QcDetailSyncService>? = null
    private var databaseServiceLazy: Lazy<QcHeaderService>? = null

}
