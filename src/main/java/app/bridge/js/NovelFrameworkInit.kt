/*
 * Wires the novel module into the host app. The companion registers one implementation per
 * platform service interface with NovelPlatform. It then fills a TemplateClient config with
 * type-key-to-data-class maps and template instances, and runs the skin, audio-notification,
 * reader and community set-up. The nested classes are those implementations; most forward each
 * call to a host manager such as Glide, StatAgent, AccountManager, DeeplinkRouter or
 * ThreadManager. initTemplates calls registerServices first, and AtomicBoolean flags make the init
 * entry points skip their body once it has completed. The shared state is those flags, the
 * foreground flag, StatBridge's page map and AccountBridge's current login listener.
 */
package app.bridge.js

import app.community.skin.PageStateInstaller
import bookprogress.AudioBookProgressService
import bookprogress.BookProgressService
import com.uc.application.novel.community.FooterLoadingLayoutFactory
import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.util.Pair
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.webkit.ValueCallback
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.annotation.NonNull
import androidx.annotation.WorkerThread
import appbase.AppContext
import appbase.AppResources
import appglobals.AppGlobals
import appui.DisplayUtil
import accountstate.AccountStateObservers
import audiobook.AudioBookItem
import audionotify.AudioImageHandler
import audionotify.AudioNotifyConfig
import audiosdk.AudioLog
import audiosdk.AudioLogManager
import audiosdk.ResultCallback
import basetemplates.BaseTemplates
import app.novel.loader.ChapterLoaderHolder
import circle.detail.CircleDetailPostItemTemplate
import cms.CmsConfig
import cointask.CoinConfigRepo
import cointask.CoinTaskManager
import com.alibaba.fastjson.JSON
import com.bravadex.android.template.core.BaseTemplate
import com.bravadex.android.template.core.TemplateContainerData
import com.bravadex.android.template.core.TemplateApi
import com.bravadex.android.templates.data.Books
import com.bravadex.android.templates.data.LiteBookshopBanner
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition
import com.bririlin.browser.R
import com.bririlin.novelsdk.kmp.podcast.cache.PlayerState
import com.bririlin.novelsdk.kmp.podcast.cache.PodcastCaches
import com.bririlin.novelsdk.kmp.search.model.SearchSuggestInfo
import com.norveza.controller.network.data.HttpResult
import com.norveza.platform.bookshelf.similarbook.template.SimilarBookRecommendBookTemplate
import com.norveza.platform.bookshelf.similarbook.template.SimilarBookRecommendTopTemplate
import com.norveza.platform.category.data.CategoryTab
import com.norveza.platform.category.data.CategoryTag
import com.norveza.platform.category.data.CategoryTagDescription
import com.norveza.platform.category.data.CategoryTagFilter
import com.norveza.platform.category.data.CategoryTagNoData
import com.norveza.platform.category.data.CategoryTagNoNet
import com.norveza.platform.category.qk.CategoryTabTemplates
import com.norveza.platform.category.qk.CategoryTagTemplates
import com.norveza.platform.community.quark.circle.mine.history.BrowserCircleHistoryRepo
import com.norveza.platform.community.quark.home.data.PostStyleActivityBannerInfo
import com.norveza.platform.community.quark.home.templates.CommunityHomeActivityBannerTemplate
import com.norveza.platform.community.quark.home.templates.CommunityHomePostStyleActivityBannerTemplate
import com.norveza.platform.community.quark.post.bean.PostInfo
import com.norveza.platform.community.quark.search.bean.MixPostListCard
import com.norveza.platform.community.quark.search.bean.PublishPostCard
import com.norveza.platform.community.quark.search.bean.SinglePostCard
import com.norveza.platform.community.quark.search.template.MixPostListCardTemplate
import com.norveza.platform.community.quark.search.template.PublishPostCardTemplate
import com.norveza.platform.community.quark.search.template.SinglePostCardTemplate
import com.norveza.platform.community.quark.utils.GlideImageLoader
import com.norveza.platform.framework.api.AccountManagerApi
import com.norveza.platform.framework.api.AppAbilityApi
import com.norveza.platform.framework.api.LogApi
import com.norveza.platform.framework.api.ProblemReportApi
import com.norveza.platform.framework.api.router.RouterApi
import com.norveza.platform.framework.util.DensityUtils
import com.norveza.platform.framework.util.Md5Utils
import com.norveza.platform.search.template.SearchTemplateRegistry
import com.norveza.platform.skin.SkinHelper
import com.norveza.platform.widgets.emoji.RichTextEmojiHandlerFactory
import com.norveza.platform.widgets.quark.galretec.Builder.AlbumBuilder
import com.norveza.platform.widgets.quark.galretec.setting.Setting
import com.norveza.platform.widgets.quark.photoview.UrlCacheKey
import com.norveza.support.audio.facade.AudioManager2
import com.uc.application.novel.adapter.NovelSDKEngine
import com.uc.application.novel.category.CategoryNativePage
import com.uc.application.novel.community.CommunityBridge
import com.uc.application.novel.community.CommunitySkinProvider
import com.uc.application.novel.controllers.NovelDispatchManager
import com.uc.application.novel.framework.AbsNovelWindow
import com.uc.application.novel.framework.NovelFrameworkBridge
import com.uc.application.novel.framework.router.NovelRouter as NovelPageRouter
import com.uc.application.novel.history.NovelCircleHistoryRepo
import com.uc.application.novel.podcast.PodCastPlayListViewImpl
import com.uc.application.novel.podcast.PodcastPlayerViewImpl
import com.uc.application.novel.readerbusiness.audio.AudioBookWindow
import com.uc.application.novel.readerbusiness.audio.PodcastHandleManager
import com.uc.application.novel.readerbusiness.opera.coin.manager.CoinRewardPageManager
import com.uc.application.novel.search.revision.suggest.NewSearchDivider
import com.uc.application.novel.search.revision.suggest.template.NewSearchDividerTemplate
import com.uc.application.novel.search.revision.suggest.template.NewSearchSuggestItemTemplate
import com.uc.application.novel.search.revision.suggest.template.NewSearchSuggestLocalBookMoreTemplate
import com.uc.application.novel.search.revision.suggest.template.NewSearchSuggestLocalBookTemplate
import com.uc.application.novel.search.revision.suggest.template.SearchSuggestLocalBookInfo
import com.uc.application.novel.service.NovelAccountBussiness
import com.uc.application.novel.user.NovelUserIdRepository
import com.uc.application.novel.webnovel.WebNovelManager
import com.uc.base.account.service.account.login.ThirdPartyAccountEnum
import com.uc.base.jssdk.JsEventCenter
import com.uc.base.net.IHttpEventListener
import com.uc.base.net.adaptor.Headers
import com.uc.base.net.metrics.IHttpConnectionMetrics
import com.uc.base.net.unet.HttpRequest
import com.uc.base.net.unet.HttpResponse
import com.uc.base.net.unet.HttpResponseBody
import com.uc.crashsdk.export.CrashApi
import com.uc.quark.DownloadRequest
import com.uc.quark.QuarkDownloader
import com.uc.quark.filedownloader.model.Priority
import com.uc.sdk.cms.CMSService
import com.uc.sdk.ulog.ULog
import com.uc.webview.export.CookieManager
import com.alrivik.base.system.SystemInfo
import com.alrivik.business.channel.ChannelUrlMatcher
import com.alrivik.business.stat.PageStatTracker
import com.alrivik.business.stat.StatAgent
import com.norveza.platform.framework.tracer.TracerServiceImpl
import app.service.api.TracerService
import com.alrivik.business.stat.UtdidHelper
import com.alrivik.business.stat.ut.AccountDefine
import com.alrivik.config.ReleaseConfig
import com.alrivik.feature.account.AccountManager
import com.alrivik.feature.clouddrive.member.MemberModel
import com.alrivik.feature.novel.net.qktemplate.QkTemplateDataRequestModel
import com.alrivik.feature.personal.login.LoginListener
import com.alrivik.feature.personal.login.LoginListeners
import com.alrivik.feature.personal.login.ThirdPartyLoginHelper
import com.alrivik.feature.readingcenter.novel.bookstore.BookstoreUtils
import com.alrivik.feature.share.ShareConfig
import com.alrivik.feature.useragent.UserAgentManager
import com.alrivik.feature.webwindow.LoadUrlParams
import com.alrivik.model.SettingFlags
import com.alrivik.services.download.DownloadUrlChecker
import com.alrivik.services.permission.PermissionChecker
import com.alrivik.services.permission.PermissionRequest
import com.alrivik.services.permission.PermissionsUtil
import com.alrivik.ui.base.environment.windowmanager.AbsWindow
import com.alrivik.ui.base.environment.windowmanager.WindowStack
import com.alrivik.ui.emptyview.LottieEmptyView
import com.alrivik.ui.prodialog.BaseProDialog
import com.alrivik.ui.prodialog.DialogClickHandler
import com.alrivik.ui.prodialog.DialogCommandTarget
import com.alrivik.ui.resource.ResourceUtil
import com.alrivik.ui.toast.ToastManager
import com.ucweb.common.util.msg.MessageDef
import com.ucweb.common.util.network.NetworkUtil
import com.ucweb.common.util.network.URLUtil
import com.ucweb.common.util.permission.scene.StorageScene
import com.ucweb.common.util.thread.ThreadManager
import communityinit.CommunityInitializer
import util.ScreenUtil
import crashlog.CustomLogBuilder
import device.CpuCoreCounter as DevLevel
import dispatch.DispatcherManager
import functions.Action2
import functions.ResultFunction
import app.network.ResultCallback as NetworkResultCallback
import app.network.callback.RequestCallback
import cloudstorage.CloudFilePaths
import storage.ReaderPaths
import jsonutil.JsonMapParser
import loadingview.LoadingView
import b60.SkinAware
import localbookmodel.LocalBook
import localbooks.LocalBookStore
import messagecenter.MessageCenter
import modulehooks.ModuleHooks
import novelapi.BasicApi
import app.service.api.LifecycleService
import app.service.api.LegacyUserInfo
import novelapi.DownloadApi
import novelapi.ExtraServiceApi
import app.service.api.ImageLoader
import app.service.api.JsonEventService
import app.service.api.LegacyCallbackService
import novelapi.NetworkToastApi
import app.service.api.ProgressService
import app.service.api.TrackerService
import app.service.api.StatisticsService
import app.service.api.ViewFactory
import novelapi.PodcastPlayerView
import app.service.api.EventService
import app.service.api.LegacyRunnableService
import app.service.api.LegacyStatusService
import app.service.api.FeatureService
import app.service.api.MapEventService
import app.service.api.NetworkService
import app.service.api.PermissionService
import novelapi.TokenApi
import app.service.api.AdService
import novelapi.WebNovelConfigApi
import novelapi.base.BaseAppAbility
import novelapi.base.BaseDownloadApi
import novelapi.base.BaseLogApi
import novelapi.base.BaseUiApi
import listener.ResultListener
import app.disposable.Cancelable as Disposable
import lifecycle.DataMap
import novelapi.loading.LoadingDialogApi
import podcast.model.PodcastRequest
import registry.ApiRegistry
import handler.BookshelfApi
import bookshelf.ActionCallback
import dialog.DialogBuilder
import novelapi.ui.ShareApi
import novelcrypto.NovelCrypto
import novelhttp.NovelHttp
import novelplatform.NovelPlatform
import novelstartup.NovelStartup
import noveltab.NovelTabBrowserQKApi
import noveltab.SkinResources
import org.jetbrains.annotations.NotNull
import org.json.JSONObject
import parser.JsonParser
import pagestat.PageStat
import platformconfig.PlatformConfig
import podcastmodel.PodcastRecord
import posttemplates.PostTemplates
import reader.business.ReaderSdkInitializer
import readersettings.ReaderSettings
import remoteconfig.RemoteConfig
import app.request.DeeplinkRouter
import app.request.QkLinkHelper
import appconfig.AppConfig
import qy.SimilarBookTopData
import skinprovider.SkinLocalProvider
import stat.SpmBuilder
import stat.StatExtras
import app.camera.contract.StatEvent
import stat.StatPage
import app.common.text.StringUtil
import tagdetail.TagDetailPostItemTemplate
import app.template.client.TemplateClient
import stateview.StateView
import topicdetail.TopicDetailPostItemTemplate
import urlparams.UrlParams
import webnovelconstants.WebNovelConstants
import webnovelprefs.WebNovelPrefs
import webnovelsettings.WebNovelSettings
import wechatauth.WechatAuthListener
import wechatauth.WechatAuthManager
import java.io.File
import java.io.FileOutputStream
import java.net.URLDecoder
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean

class NovelFrameworkInit {

    companion object {
        /**
         * Set only at the very end of initTemplates, after every registration and SDK init has
         * returned. If any step throws, it stays false and a later initTemplates call runs the
         * sequence again. registerServices then returns at once, because its own flag is already
         * set.
         */
        private val initialized = AtomicBoolean(false)
        /**
         * Guards registerDevServices only and is independent of coreInitialized. Calling both
         * registerServices and registerDevServices therefore runs NovelPlatform.init twice, with
         * two different service sets.
         */
        private val devInitialized = AtomicBoolean(false)
        /**
         * Set by registerServices after NovelPlatform.init returns, so initTemplates can call
         * registerServices unconditionally and still register the services once.
         */
        private val coreInitialized = AtomicBoolean(false)

        /**
         * Starts true, so the app counts as in the foreground until setForeground says otherwise.
         * PlatformBridge.isForeground reads it through isForeground.
         */
        private var foreground = true

        /**
         * Exposed as a static property so Java code reads the flag without going through the
         * companion.
         */
        @JvmStatic
        val isForeground: Boolean
            get() = foreground

        /**
         * The only writer of foreground; nothing in this class calls it, so the value is whatever
         * the host last set.
         */
        @JvmStatic
        fun setForeground(value: Boolean) {
            foreground = value
        }

        /**
         * Stays false while initTemplates is still running, because the flag is set only after the
         * last step.
         */
        @JvmStatic
        fun isInitialized() = initialized.get()

        /** The template lists here mix data types, so they are built as Any and handed on unchecked. */
        @Suppress("UNCHECKED_CAST")
        private fun asTemplates(list: List<Any?>): List<BaseTemplate<TemplateContainerData<*>>> =
            list as List<BaseTemplate<TemplateContainerData<*>>>

        @JvmStatic
        @Synchronized
        fun initTemplates() {
            // Early return keeps the expensive body to a single successful run.
            if (initialized.get()) return
            registerServices()

            // Read after registerServices, which has just enabled PlatformConfig. The value picks
            // CategoryTagTemplates' new sub-category style; with no config the old style (false)
            // is used.
            val isNewSubCategoryExperiment = PlatformConfig.getBoolean("categorySubPageNewStyle", false)

            // Each registerTemplateTypes call maps type key strings to data classes, and each
            // registerTemplates call supplies template instances. Both accumulate in this one
            // builder until configure hands it over.
            val builder = TemplateClient.Config2()
            builder.registerTemplateTypes(BaseTemplates.getDataTypes())
            builder.registerTemplates(BaseTemplates.getTemplates())

            // 分类页
            val tabMap = HashMap<String, Class<*>>()
            tabMap["NativeCategoryTab"] = CategoryTab::class.java
            // Two keys may share a data class: the image tag and the plain tag both bind
            // CategoryTag.
            tabMap["NativeCategoryImageTag"] = CategoryTag::class.java
            tabMap["NativeCategoryTag"] = CategoryTag::class.java
            builder.registerTemplateTypes(tabMap)
            // The tab templates are built for the category page style read at this moment. Since
            // the body runs once, a later style change does not rebuild them.
            val categoryPageTabList = CategoryTabTemplates.createTabTemplates(CategoryNativePage.getCategoryPageStyle())
            builder.registerTemplates(categoryPageTabList)

            val tagMap = HashMap<String, Class<*>>()
            tagMap["CategoryTagDescription"] = CategoryTagDescription::class.java
            tagMap["CategoryTagFilter"] = CategoryTagFilter::class.java
            tagMap["CategoryNoDataDescription"] = CategoryTagNoData::class.java
            tagMap["CategoryNoNet"] = CategoryTagNoNet::class.java
            builder.registerTemplateTypes(tagMap)
            // The experiment flag from above decides which set of tag templates is created.
            val categoryTagList = CategoryTagTemplates.createTagTemplates(isNewSubCategoryExperiment)
            builder.registerTemplates(categoryTagList)

            // The search registry supplies both halves, its type map and its template list, in
            // matching pairs.
            builder.registerTemplateTypes(SearchTemplateRegistry.getTemplateClasses())
            builder.registerTemplates(SearchTemplateRegistry.getTemplates())

            // 搜索页
            val searchTemplateMap = HashMap<String, Class<*>>()
            searchTemplateMap["NewSearchSuggestLocalItem"] = SearchSuggestLocalBookInfo::class.java
            // The "more" row carries only a count. Int::class.javaObjectType gives
            // java.lang.Integer, the boxed class, where Int::class.java would give the primitive
            // int.
            searchTemplateMap["NewSearchSuggestLocalItemMore"] = Int::class.javaObjectType
            searchTemplateMap["NewSearchSuggestInfoItem"] = SearchSuggestInfo::class.java
            searchTemplateMap["NewSearchDividerTemplate"] = NewSearchDivider::class.java

            builder.registerTemplateTypes(searchTemplateMap)
            // Built as List<Any?> and cast through asTemplates because the four templates bind
            // different data types and have no common generic type.
            val searchTemplateList = ArrayList<Any?>()
            searchTemplateList.add(NewSearchSuggestItemTemplate())
            searchTemplateList.add(NewSearchSuggestLocalBookMoreTemplate())
            searchTemplateList.add(NewSearchSuggestLocalBookTemplate())
            searchTemplateList.add(NewSearchDividerTemplate())
            builder.registerTemplates(asTemplates(searchTemplateList))

            // 相似书籍推荐
            val similarBookDataTypeTemplateMap = HashMap<String, Class<*>>()
            // Top item and normal items bind different classes; the normal items reuse the shared
            // Books data class.
            similarBookDataTypeTemplateMap["bookshelf_similar_book_top_item"] = SimilarBookTopData::class.java
            similarBookDataTypeTemplateMap["bookshelf_similar_book_normal_item"] = Books::class.java
            builder.registerTemplateTypes(similarBookDataTypeTemplateMap)
            // The two similar-book templates go in the same way, through an untyped list cast by
            // asTemplates.
            builder.registerTemplates(asTemplates(ArrayList<Any?>().apply {
                add(SimilarBookRecommendTopTemplate())
                add(SimilarBookRecommendBookTemplate())
            }))

            // These three post-list templates all bind PostInfo under the keys registered just
            // below.
            builder.registerTemplates(asTemplates(ArrayList<Any?>().apply {
                add(TopicDetailPostItemTemplate())
                add(CircleDetailPostItemTemplate())
                add(TagDetailPostItemTemplate())
            }))

            // 帖子列表页（话题，圈子，标签）
            val postItemTemplateMap = HashMap<String, Class<*>>()
            postItemTemplateMap["TopicDetailPostItemTemplate"] = PostInfo::class.java
            postItemTemplateMap["CircleDetailPostItemTemplate"] = PostInfo::class.java
            postItemTemplateMap["TagDetailPostItemTemplate"] = PostInfo::class.java


            builder.registerTemplateTypes(postItemTemplateMap)
            // PostTemplates provides its own template list and its own type map, registered
            // together here.
            builder.registerTemplates(PostTemplates.getTemplates())
            builder.registerTemplateTypes(PostTemplates.getDataTypes())

            // The search post cards below bind MixPostListCard, SinglePostCard and PublishPostCard
            // under the keys in searchPostTemplateMap.
            builder.registerTemplates(asTemplates(ArrayList<Any?>().apply {
                add(MixPostListCardTemplate())
                add(PublishPostCardTemplate())
                add(SinglePostCardTemplate())
            }))

            // 搜索帖子
            val searchPostTemplateMap = HashMap<String, Class<*>>()
            searchPostTemplateMap["SearchPostCardTemplate"] = MixPostListCard::class.java
            searchPostTemplateMap["SearchPostTemplate"] = SinglePostCard::class.java
            searchPostTemplateMap["PostPubTipTextTemplate"] = PublishPostCard::class.java

            builder.registerTemplateTypes(searchPostTemplateMap)
            // The two post-style banners are one template class built with different type keys and
            // the page name "page_community". Their keys match the PostStyleActivityBannerInfo
            // entries registered just below.
            builder.registerTemplates(asTemplates(ArrayList<Any?>().apply {
                add(CommunityHomeActivityBannerTemplate())
                add(CommunityHomePostStyleActivityBannerTemplate("LocalActivityPluginPostStyleSingleImageBanner", "page_community"))
                add(CommunityHomePostStyleActivityBannerTemplate("LocalActivityPluginPostStyleMultiImageBanner", "page_community"))
            }))

            // The plain activity banner binds LiteBookshopBanner, while both post-style banner
            // keys bind PostStyleActivityBannerInfo.
            val activityPluginBannerValue = HashMap<String, Class<*>>()
            activityPluginBannerValue["LocalActivityPluginBanner"] = LiteBookshopBanner::class.java
            activityPluginBannerValue["LocalActivityPluginPostStyleSingleImageBanner"] = PostStyleActivityBannerInfo::class.java
            activityPluginBannerValue["LocalActivityPluginPostStyleMultiImageBanner"] = PostStyleActivityBannerInfo::class.java
            builder.registerTemplateTypes(activityPluginBannerValue)

            // State views for the template lists come from EmptyViewFactory, which returns blank
            // Views for empty, error and loading states.
            builder.setStateView(EmptyViewFactory())
            // The community pages' collect states, loading dialog and list footer.
            PageStateInstaller.install(EmptyViewFactory(), FooterLoadingLayoutFactory())
            // Hands the filled builder over; nothing is added to it after this line.
            TemplateClient.configure(builder)


            // Runs after the templates are configured; it needs only the application context and
            // the registry lookups used by its callbacks.
            initAudioNotification()

            // The reader SDK init and the module hooks follow the template set-up and precede the
            // skin set-up.
            ReaderSdkInitializer.getInstance().init()
            ModuleHooks.register(ModuleHookImpl())
            // 皮肤模块初始化
            SkinHelper.setSceneTag("quark")
            // The filter type is passed to SkinHelper as a bare number.
            SkinHelper.setColorFilterType(2)
            // Registers the seven reader skin names with SkinHelper, in the order given here.
            SkinHelper.addCustomSkins(
                arrayOf(
                    "reader_1", "reader_3", "reader_2",
                    "reader_5", "reader_6", "reader_7",
                    "reader_4"
                )
            )
            // The starting skin is "night" or "default", taken from the night-mode check at init
            // time.
            SkinHelper.changeSkin(if (ResourceUtil.isNightMode()) "night" else "default")
            // Skin resources are attached after the skin is chosen.
            SkinHelper.setSkinResources(SkinResources.getAll())

            // Turns the bookstore on at start-up. PlatformBridge.setEnabled can change it later,
            // and PlatformBridge.isLoggedIn reads it back.
            BookstoreUtils.setEnabled(true)
            NovelStartup.init()
            // Circle browsing history is stored through the novel-side repository, set before
            // CommunityInitializer.init runs.
            BrowserCircleHistoryRepo.setHistoryStore(NovelCircleHistoryRepo())
            CommunityInitializer.init()

            // 富文本emoji处理器
            RichTextEmojiHandlerFactory.setHandler(EmojiHandlerImpl())

            // The tab API gets the framework bridge and the community bridge as its two host
            // links.
            NovelTabBrowserQKApi.init(
                    NovelFrameworkBridge(),
                    CommunityBridge()
            )
            // The community skin provider is the last hook installed before the flag is set.
            SkinLocalProvider.setProvider(CommunitySkinProvider())


            // Reached only if every call above returned normally; an exception anywhere leaves the
            // flag false.
            initialized.set(true)
        }

        /**
         * Configures the audio notification: context, debug and foreground switches, icons, the
         * host callbacks, the image handler and the logger.
         */
        @JvmStatic
        private fun initAudioNotification() {
            // The application context, not an activity, so the configuration outlives any single
            // screen.
            AudioNotifyConfig.init(AppContext.getApplicationContext())
            AudioNotifyConfig.setDebug(false)
            AudioNotifyConfig.setForegroundEnabled(true)
            // The large cover icon goes in as a resource id, and the small icon is resolved
            // through AppResources.
            AudioNotifyConfig.setIcons(R.drawable.qk_img_listen_notification_default_cover, AppResources.resolveDrawable(R.drawable.audio_qk_notification_small_icon))
            // The host answers the notification module's questions: auto-restore, the top activity
            // and the shelf's books.
            AudioNotifyConfig.setHost(object : AudioNotifyConfig.Host {
                // Two-level lookup: the local AppConfig entry wins, and the CMS value is only the
                // default passed to it. With neither present the answer is false.
                override fun isAutoRestoreOnline(): Boolean {
                    return AppConfig.getInstance().getBoolean(
                        "cms_novel_tts_auto_restore_online", CmsConfig.getBoolean(
                            "cms_novel_tts_auto_restore_online", false))
                }

                override fun getTopActivity(): Activity? {
                    return AppContext.getTopActivity()
                }

                // Maps every shelf book to an AudioBookItem carrying only its id and cover; an
                // empty shelf gives an empty list.
                override fun getBooks(): List<AudioBookItem> {
                    val list2: MutableList<AudioBookItem> = ArrayList()
                    // The cast requires LocalBookStore.getBooks to return an ArrayList; any other
                    // list type throws ClassCastException here.
                    val list = LocalBookStore.getBooks() as ArrayList<LocalBook>
                    for (book in list) {
                        val item = AudioBookItem()
                        item.setBookId(book.getBookId())
                        book.getBookType()
                        item.setCover(book.getCover())
                        list2.add(item)
                    }
                    return list2
                }
            })
            // Bitmaps for the notification come from loadImageToBitmap. The play and toast hooks
            // do nothing.
            AudioNotifyConfig.setImageHandler(object : AudioImageHandler {
                override fun loadBitmap(url: String?, callback: ResultCallback<Bitmap>?) {
                    loadImageToBitmap(url, callback)
                }

                override fun onPlay() {
                }

                override fun showToast(toast: String?) {
                }
            })

            // Audio SDK errors are routed to ULog through AudioLogger.
            AudioLogManager.setLogger(AudioLogger())
        }

        /**
         * Loads a bitmap asynchronously through the registered ImageLoader and hands it to the
         * callback.
         */
        @JvmStatic
        fun loadImageToBitmap(imgUrl: String?, callback: ResultCallback<Bitmap>?) {
            if (TextUtils.isEmpty(imgUrl) || TextUtils.isEmpty(imgUrl)) {
                return
            }
            // opt gives null when no ImageLoader is registered. In that case, and when the
            // loader throws, the callback is never invoked.
            val imageLoader = ApiRegistry.opt(ImageLoader::class.java)
            // Only a non-null loader is used; the try around the call keeps a loader exception
            // from reaching the caller.
            if (imageLoader != null) {
                try {
                    // The adapter gets an Action2 that casts each result to Bitmap and forwards
                    // it. With a null callback the adapter gets null, so a result has no receiver.
                    imageLoader.loadImage(AppContext.getApplicationContext(), imgUrl, BitmapCallbackAdapter(
                        if (callback == null) null else Action2<Any?> { callback.onReceiveValue(it as Bitmap) }))
                } catch (ex: Exception) {
                }
            }
        }

        /**
         * Builds an ActionDialog row by row and returns it already shown. The rows are an optional
         * title, an optional message, then at most one button row chosen by which button texts are
         * present.
         */
        @JvmStatic
        fun showDialog(context: Context, params: DialogBuilder): DialogBuilder.DialogHandle {
            // ActionDialog is both the dialog and the handle returned to the caller.
            val dialog = ActionDialog(context)
            if (!TextUtils.isEmpty(params.getTitle())) {
                dialog.addNewRow().addTitle(params.getTitle())
            }
            if (!TextUtils.isEmpty(params.getMessage())) {
                // The message row spans the dialog width and gets 30 dp side margins, 20 dp above
                // and 10 dp below.
                val layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )
                val defaultPadding = ResourceUtil.defaultPadding
                layoutParams.leftMargin = DisplayUtil.dpToPx(30f)
                layoutParams.rightMargin = DisplayUtil.dpToPx(30f)
                layoutParams.topMargin = DisplayUtil.dpToPx(20f)
                layoutParams.bottomMargin = DisplayUtil.dpToPx(10f)
                dialog.addNewRow().addMessage(params.getMessage(), layoutParams)
            }
            val negativeText = params.getNegativeButton()
            val positiveText = params.getPositiveButton()
            // Both texts give a yes/no pair, and one text gives a single button. Example: only a
            // negative text gives one "no" button. Neither text gives no button row at all, and
            // the dialog can then only be closed by back or an outside tap.
            if (!TextUtils.isEmpty(negativeText) && !TextUtils.isEmpty(positiveText)) {
                dialog.addNewRow().addYesNoButton(positiveText, negativeText)
            } else if (!TextUtils.isEmpty(negativeText) && TextUtils.isEmpty(positiveText)) {
                dialog.addNewRow().addNoButton(negativeText)
            } else if (TextUtils.isEmpty(negativeText) && !TextUtils.isEmpty(positiveText)) {
                dialog.addNewRow().addYesButton(positiveText)
            }
            // Button clicks go to the builder's listener through DialogClickListener.
            dialog.setOnClickListener(DialogClickListener(params))
            // Cancelable and closable by an outside tap, whatever buttons exist.
            dialog.setCancelable(true)
            dialog.setCanceledOnTouchOutside(true)
            // show() runs before the return, so callers get an already visible dialog.
            dialog.show()
            // ActionDialog itself implements DialogBuilder.DialogHandle, so the dialog is returned as the
            // handle.
            return dialog
        }

        /**
         * Guarded by coreInitialized and synchronized with initTemplates on the companion. Each
         * register call pairs an interface with a fresh bridge instance, and NovelPlatform.init
         * receives the whole builder. It registers 33 services; the first 18 also appear, in the
         * same order, in registerDevServices.
         */
        @JvmStatic
        @Synchronized
        fun registerServices() {
            if (coreInitialized.get()) return

            // Debug follows test or unofficial releases here, and only dev releases in
            // registerDevServices. It is set before init.
            NovelPlatform.debug = ReleaseConfig.isTestOrUnofficialRelease()

            // Enabled before anything else, so later PlatformConfig reads such as the category
            // experiment in initTemplates see live values.
            PlatformConfig.setEnabled(true)
            // The builder takes the application context; every service below is registered against
            // it.
            val ability = NovelPlatform.Builder(AppContext.getApplicationContext())
            ability.register(LogApi::class.java, LogBridge())
            ability.register(LegacyCallbackService::class.java, JsonBridge())
            ability.register(LegacyUserInfo::class.java, DeviceInfoBridge())
            ability.register(ImageLoader::class.java, ImageLoaderBridge())
            ability.register(RouterApi::class.java, RouterBridge())
            ability.register(LegacyStatusService::class.java, AppConfigBridge())
            ability.register(LegacyRunnableService::class.java, ThreadBridge())
            ability.register(NetworkToastApi::class.java, NetworkToastBridge())
            ability.register(TemplateApi::class.java, TemplateApiImpl())
            ability.register(ShareApi::class.java, NoOpShareBridge())
            ability.register(EventService::class.java, StatBridge())
            // The UI service is ImageBridge here; the dev set registers its subclass DevUiApiImpl
            // instead.
            ability.register(AdService::class.java, ImageBridge())
            ability.register(BookshelfApi::class.java, ServiceBridge())
            // StatBridge.getStatMap fetches AccountManagerApi through ApiRegistry.get for the user
            // id it adds to every event.
            ability.register(AccountManagerApi::class.java, AccountBridge())
            ability.register(AppAbilityApi::class.java, AppAbilityBridge())
            ability.register(DownloadApi::class.java, DownloadBridge())
            ability.register(NetworkService::class.java, HttpClientBridge())
            ability.register(TrackerService::class.java, PlatformBridge())
            ability.register(ProblemReportApi::class.java, ProblemReportBridge())
            ability.register(WebNovelConfigApi::class.java, FeatureFlagBridge())
            ability.register(ExtraServiceApi::class.java, ExtraServiceApiImpl())
            ability.register(ProgressService::class.java, NovelDownloadBridge())
            ability.register(BasicApi::class.java, NoOpCallbackImpl())
            ability.register(TokenApi::class.java, TokenProvider())
            ability.register(LifecycleService::class.java, DataRefreshBridge())
            ability.register(StatisticsService::class.java, PodcastBridge())
            ability.register(PermissionService::class.java, PermissionBridge())
            ability.register(FeatureService::class.java, BookQueryImpl())
            ability.register(MapEventService::class.java, EventDispatcher())
            ability.register(JsonEventService::class.java, JsEventSender())
            // JSON parsing for the platform goes through the fastjson-backed parser.
            ability.register(JsonParser::class.java, JsonParser.FastJson())
            ability.register(BookProgressService::class.java, AudioBookProgressService())
            ability.register(TracerService::class.java, TracerServiceImpl())
            // The whole set goes to NovelPlatform in one call; the flag below is set only if init
            // returns.
            NovelPlatform.init(ability)

            // Set after init, so a throwing init leaves it false and a later call tries again.
            coreInitialized.set(true)
        }

        @JvmStatic
        fun registerDevServices() {
            if (devInitialized.get()) return
            // Debug here follows dev releases only, and AdService gets DevUiApiImpl. This is a shorter
            // list than registerServices.
            NovelPlatform.debug = ReleaseConfig.isDevRelease()
            PlatformConfig.setEnabled(true)
            val builder = NovelPlatform.Builder(AppContext.getApplicationContext())
            builder.register(LogApi::class.java, LogBridge())
            builder.register(LegacyCallbackService::class.java, JsonBridge())
            builder.register(LegacyUserInfo::class.java, DeviceInfoBridge())
            builder.register(ImageLoader::class.java, ImageLoaderBridge())
            builder.register(RouterApi::class.java, RouterBridge())
            builder.register(LegacyStatusService::class.java, AppConfigBridge())
            builder.register(LegacyRunnableService::class.java, ThreadBridge())
            builder.register(NetworkToastApi::class.java, NetworkToastBridge())
            builder.register(TemplateApi::class.java, TemplateApiImpl())
            builder.register(ShareApi::class.java, NoOpShareBridge())
            builder.register(EventService::class.java, StatBridge())
            builder.register(AdService::class.java, DevUiApiImpl())
            builder.register(BookshelfApi::class.java, ServiceBridge())
            builder.register(AccountManagerApi::class.java, AccountBridge())
            builder.register(AppAbilityApi::class.java, AppAbilityBridge())
            builder.register(DownloadApi::class.java, DownloadBridge())
            builder.register(NetworkService::class.java, HttpClientBridge())
            builder.register(TrackerService::class.java, PlatformBridge())
            NovelPlatform.init(builder)
            devInitialized.set(true)
        }


    }

    /**
     * Answers the web-novel reader's feature switches from AppConfig overrides, CMS and remote
     * config, and the web-novel preferences and settings.
     */
    class FeatureFlagBridge : WebNovelConfigApi {
        override fun isPaginateDebug(): Boolean {
            return AppConfig.getInstance().getBoolean("novel_native_reader_paginate_debug", false)
        }

        override fun getCacheDuration(): Long {
            return WebNovelPrefs.getCacheDuration()
        }

        override fun isImagePageBreakSupported(): Boolean {
            // True only when both switches are on: image page breaks and inline images. Each reads
            // AppConfig first, with a default that counts as on only when the CMS param is exactly
            // "1", and CMS gives "1" when unset. Example: CMS page break "1", inline "0", no
            // AppConfig entries gives true && false, which is false.
            return (AppConfig.getInstance().getBoolean("cms_web_novel_support_image_page_break", "1" == CMSService.getInstance().getParamConfig("cms_web_novel_support_image_page_break", "1"))
                    && AppConfig.getInstance().getBoolean("cms_web_novel_support_image_inline", "1" == CMSService.getInstance().getParamConfig("cms_web_novel_support_image_inline", "1")))
        }

        override fun isImageInlineSupported(): Boolean {
            // The inline switch alone, read the same way as the second half of
            // isImagePageBreakSupported.
            return AppConfig.getInstance().getBoolean("cms_web_novel_support_image_inline", "1" == CMSService.getInstance().getParamConfig("cms_web_novel_support_image_inline", "1"))
        }

        override fun isJsInjectEnabled(): Boolean {
            return WebNovelSettings.isJsInjectEnabled()
        }

        override fun setEnableJsInjectInAsyncApi(value: Boolean) {
            WebNovelSettings.setJsInjectEnabled(value)
        }

        override fun isReaderFeatureOn(): Boolean {
            return ReaderSettings.getInstance().isFeatureOn()
        }

        override fun isPreloadEnabled(): Boolean {
            return RemoteConfig.getBoolean("cms_enable_web_novel_preload_setting_config", false)
        }

        override fun getPreloadCount(): Int {
            return WebNovelPrefs.getPreloadCount()
        }

        override fun isAsyncApiEnabled(): Boolean {
            return WebNovelSettings.isAsyncApiEnabled()
        }
    }

    /**
     * Legacy status answers: a fixed label prefix and a night-mode flag.
     */
    class AppConfigBridge : LegacyStatusService {
        /**
         * The label is the fixed prefix "qk_".
         */
        override fun getLabel(): String {
            return "qk_"
        }

        /**
         * Reads the same AppConfig key, with the same default, as AppAbilityBridge.isNightMode.
         */
        override fun isChecked(): Boolean {
            return AppConfig.getInstance().getBoolean("setting_night_mode_default_close", false)
        }
    }

    /**
     * Adapts LoadingDialog to LoadingDialogApi and adds an enable switch and an optional delayed
     * show. setProgress and setShowProgress do nothing; only text, cancel behaviour, delay and the
     * enable flag take effect.
     */
    class LoadingDialogAdapter(context: Context) : LoadingDialogApi {
        private var dialog: LoadingDialog = LoadingDialog(context)
        private var showDelay = 0L
        private var enabled = true
        /**
         * A single Runnable instance, so dismiss can remove the pending delayed show by identity.
         */
        private val showRunnable = Runnable { dialog.show() }
        /**
         * Progress calls are accepted and ignored; the dialog shows only an animation and text.
         */
        override fun setProgress(progress: Int) {}
        override fun setCanceledOnTouchOutside(cancelable: Boolean) {
            dialog.setCanceledOnTouchOutside(cancelable)
        }

        override fun setCancelable(cancelable: Boolean) {
            dialog.setCancelable(cancelable)
        }

        /**
         * Read when show() is called; changing it after show() does not move an already posted
         * show.
         */
        override fun setShowDelay(delayMillis: Long) {
            showDelay = delayMillis
        }

        override fun setEnabled(enabled: Boolean) {
            this.enabled = enabled
        }

        override fun setShowProgress(show: Boolean) {}
        override fun setText(text: String?) {
            dialog.setLoadingText(text)
        }

        // A disabled dialog never shows; with a delay it appears only if not dismissed before.
        override fun show() {
            if (!enabled) {
                return
            }
            // Example: setShowDelay(500) posts the show to queue 2 for 500 ms later. A delay of 0
            // or below shows at once on the calling thread.
            if (showDelay > 0) {
                ThreadManager.postDelayed(2, showRunnable, showDelay)
            } else {
                dialog.show()
            }
        }

        override fun dismiss() {
            // Removing the pending show first and dismissing second covers both cases: a delayed
            // show not yet run is cancelled, and one already visible is closed.
            ThreadManager.removeRunnable(showRunnable)
            dialog.dismiss()
        }
    }

    /**
     * These overrides only forward to BaseProDialog; they exist to satisfy DialogBuilder.DialogHandle.
     */
    class ActionDialog(context: Context?) : BaseProDialog(context), DialogBuilder.DialogHandle {
        override fun show() {
            super.show()
        }

        override fun dismiss() {
            super.dismiss()
        }
    }

    /**
     * A dialog whose content is a FrameLayout holding one 148 × 154 dp Lottie card, centred. The
     * layout is built in init and attached as content in onCreate. It tracks skin changes while
     * attached to a window.
     */
    class LoadingDialog(context: Context) : Dialog(context, R.style.ViewLoadingDialog_Animation), LoadingView, SkinAware {
        private var rootLayout: FrameLayout? = null

        private var lottieView: LottieEmptyView? = null

        /**
         * Views are built here, before the window exists, so setLoadingText can be called before
         * the first show.
         */
        init {
            rootLayout = FrameLayout(context)
            lottieView = LottieEmptyView(getContext())
            // The loading animation is 48 dp square, with the default loading text below it.
            lottieView!!.setLottie("lottie/loading/data.json", null, null, null, ScreenUtil.dpToPx(48f), ScreenUtil.dpToPx(48f))
            lottieView!!.setText("加载中...")
            // The card background is colour CO9 with 24 dp corners. setLoadingText and
            // onSkinChanged rebuild it with the same code.
            val bgColor = context.getResources().getColor(R.color.CO9)
            val radius = DensityUtils.dip2px(context, 24f)
            lottieView!!.setBackground(SkinHelper.createRoundRectDrawable(bgColor, radius, radius, radius, radius))
            val params = FrameLayout.LayoutParams(
                DensityUtils.dip2px(context, 148f),
                DensityUtils.dip2px(context, 154f)
            )
            params.gravity = Gravity.CENTER
            rootLayout!!.addView(lottieView, params)
        }

        /**
         * Returns the dialog for chaining. An empty or null text restores the default loading text
         * instead of clearing it.
         */
        fun setLoadingText(text: String?): LoadingDialog {
            if (!TextUtils.isEmpty(text)) {
                lottieView!!.setText(text)
            } else {
                lottieView!!.setText("加载中...")
            }
            // The background is rebuilt with the text, so a text change before showing also picks
            // up the current skin's CO9.
            val bgColor = getContext().getResources().getColor(R.color.CO9)
            val radius = DensityUtils.dip2px(getContext(), 24f)
            lottieView!!.setBackground(SkinHelper.createRoundRectDrawable(bgColor, radius, radius, radius, radius))
            return this
        }

        /**
         * The skin listener is registered on attach and removed on detach, so a dialog off screen
         * gets no skin callbacks.
         */
        override fun onAttachedToWindow() {
            super.onAttachedToWindow()
            SkinHelper.registerSkinListener(getContext(), this)
        }


        /**
         * Content is set on first creation, and the dialog defaults to not cancelable and not
         * closable by an outside tap.
         */
        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            setContentView(rootLayout!!)
            setCanceledOnTouchOutside(false)
            setCancelable(false)
        }

        override fun onDetachedFromWindow() {
            super.onDetachedFromWindow()
            SkinHelper.unregisterSkinListener(getContext(), this)
        }

        /**
         * Stops only the animation; the dialog stays visible until dismissed.
         */
        override fun stopLoading() {
            lottieView!!.stopAnimation()
        }

        /**
         * A skin change rebuilds the card background, so it takes the new skin's CO9, as
         * setLoadingText does.
         */
        override fun onSkinChanged() {
            val bgColor = getContext().getResources().getColor(R.color.CO9)
            val radius = DensityUtils.dip2px(getContext(), 24f)
            lottieView!!.setBackground(SkinHelper.createRoundRectDrawable(bgColor, radius, radius, radius, radius))
        }
    }

    /**
     * Hands the dialog's yes and no clicks to the builder's button listener. It returns false, so
     * the dialog closes after either button.
     */
    class DialogClickListener(private val params: DialogBuilder) : DialogClickHandler {
        override fun onDialogClick(dialog: DialogCommandTarget?, id: Int, data: Any?): Boolean {
            // A builder without a button listener makes every click a no-op, and the return is
            // still false.
            val listener = params.getButtonListener() ?: return false
            if (id == DialogCommandTarget.YES_BUTTON_ID) {
                listener.onPositive()
            } else if (id == DialogCommandTarget.NO_BUTTON_ID) {
                listener.onNegative()
            }
            return false
        }
    }

    /**
     * fastjson serialisation and parsing for the legacy callback service. Exceptions are caught:
     * formatKey then gives "" and getObject null.
     */
    class JsonBridge : LegacyCallbackService {
        override fun formatKey(obj: Any?): String {
            try {
                return JSON.toJSONString(obj)
            } catch (e: Exception) {
            }
            return ""
        }

        /**
         * A parse failure, a null input or a mismatched class gives null instead of an exception.
         */
        override fun <T> getObject(
            param: String?,
            cls: Class<T>?,
        ): T? {
            try {
                return JSON.parseObject(param, cls)
            } catch (e: Exception) {
            }
            return null
        }
    }

    /**
     * Every state is a blank View with no content. The retry listener passed to createErrorView is
     * never called from here.
     */
    class EmptyViewFactory : StateView {
        @NonNull
        override fun createEmptyView(@NonNull context: Context, type: String?): View {
            return View(context)
        }

        @NonNull
        override fun createErrorView(@NonNull context: Context, @NonNull listener: Runnable): View {
            return View(context)
        }

        /**
         * The default empty view is the empty view with a null type, which is the same blank View.
         */
        override fun createDefaultEmptyView(context: Context): View {
            return createEmptyView(context, null)
        }

        @NonNull
        override fun createLoadingView(@NonNull context: Context): View {
            return View(context)
        }
    }

    /**
     * Routes audio SDK errors to ULog; AudioLog asks only for the two error methods here.
     */
    class AudioLogger : AudioLog {
        override fun e(tag: String?, msg: String?) {
            ULog.e(tag, msg)
        }

        /**
         * The throwable variant appends "-->" to the message before logging it with the throwable.
         */
        override fun e(
            tag: String?,
            msg: String?,
            e: Throwable?,
        ) {
            ULog.e(tag, msg + "-->", e)
        }
    }

    /** The UI service of registerDevServices: the dev builds show images, toasts and pickers as the release ones do. */
    class DevUiApiImpl : ImageBridge()

    /**
     * Implements the UI service: Glide image loading, toasts, dialogs, the image picker, share
     * icons, cached image files and podcast views. Most loaders first show the default icon, then
     * start Glide only when SkinHelper says the context's activity is alive.
     */
    open class ImageBridge : BaseUiApi() {

        /**
         * The default icon is set synchronously first, so the view never keeps a previous bind's
         * image even when Glide is skipped. UrlCacheKey(url) is the request signature, which Glide
         * makes part of the cache key.
         */
        override fun loadImage(context: Context?, url: String?, view: ImageView, defaultIcon: Drawable?) {
            view.setImageDrawable(defaultIcon)
            if (context != null && SkinHelper.isActivityAlive(context)) {
                Glide.with(context!!)
                        .asDrawable()
                        .load(url)
                        .signature(UrlCacheKey(url))
                        .apply(RequestOptions()
                                .skipMemoryCache(false)
                                .placeholder(defaultIcon)
                                .error(defaultIcon)
                                .fallback(defaultIcon))
                        .into(view)
            }
        }

        /**
         * The same pattern without animation and with optional rounding. Example: radius 12 adds
         * RoundedCorners(12), while 0 or below leaves the corners square.
         */
        override fun loadRounded(context: Context?, url: String?, view: ImageView, defaultIcon: Drawable?, radius: Int) {
            view.setImageDrawable(defaultIcon)
            if (context != null && SkinHelper.isActivityAlive(context)) {
                var options: RequestOptions = RequestOptions().skipMemoryCache(false).dontAnimate().placeholder(defaultIcon).error(defaultIcon)
                        .fallback(defaultIcon)
                if (radius > 0) {
                    options = options.transform(RoundedCorners(radius))
                }
                // When the view wraps its content in both directions, SIZE_ORIGINAL asks Glide for
                // the source size instead of one fitted to the view.
                val layoutParams = view.getLayoutParams()
                if (layoutParams != null && layoutParams.width == ViewGroup.LayoutParams.WRAP_CONTENT && layoutParams.height == ViewGroup.LayoutParams.WRAP_CONTENT) {
                    options.override(Target.SIZE_ORIGINAL)
                }
                Glide.with(context!!).load(url).signature(UrlCacheKey(url))
                        .apply(options).into(view)
            }
        }

        /**
         * Like loadImage, but reports the outcome to the listener: the drawable with "success", or
         * null with the exception message. "null error msg" stands in when Glide gives no
         * exception.
         */
        override fun loadCached(context: Context, url: String?, view: ImageView, defaultIcon: Drawable?, listener: AdService.AdDrawableCallback?) {
            view.setImageDrawable(defaultIcon)
            if (context != null && SkinHelper.isActivityAlive(context)) {
                val option = RequestOptions().skipMemoryCache(false)
                        .placeholder(defaultIcon)
                        .error(defaultIcon)
                        .fallback(defaultIcon)
                Glide.with(context)
                        .asDrawable()
                        .load(url)
                        .apply(option)
                        .signature(UrlCacheKey(url))
                        .listener(object : RequestListener<Drawable> {
                            // Both listener methods return false, so Glide still puts the loaded
                            // drawable or the error icon into the view after the listener runs.
                            override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
                                var handled = false
                                if (listener != null) {
                                    listener.onDrawable(null, if (e != null) e.message else "null error msg")
                                }
                                return handled
                            }

                            override fun onResourceReady(resource: Drawable, model: Any, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                                var handled = false
                                if (listener != null) {
                                    listener.onDrawable(resource, "success")
                                }
                                return handled
                            }
                        }).into(view)
            }
        }

        /**
         * Loads a bitmap for the ad callback. An empty URL or a dead activity returns at once and
         * the callback is never called.
         */
        override fun loadAd(context: Context?, url: String?, width: Int, height: Int, callback: AdService.AdBitmapCallback?) {
            if (TextUtils.isEmpty(url)) {
                return
            }

            if (!(context != null && SkinHelper.isActivityAlive(context))) {
                return
            }
            // The context must be an activity-backed one here, as the liveness check above
            // requires.
            var builder = Glide.with(context!!).asBitmap()
                    .load(url)
            // Resized only when both sizes are positive. showAd passes 0, 0 and gets
            // the source size.
            if (width > 0 && height > 0) {
                builder = builder.override(width, height)
            }
            // SimpleTarget is not bound to a view, so the bitmap is delivered only through the
            // callback.
            builder.into(object : SimpleTarget<Bitmap>() {
                override fun onLoadFailed(errorDrawable: Drawable?) {
                    // Both results are posted to queue 2, the queue ThreadBridge.post
                    // uses, instead of being delivered inside the Glide callback.
                    ThreadManager.postDelayed(2, BitmapDeliveryRunnable(callback, null), 1L)
                }

                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    val bitmap = resource
                    ThreadManager.postDelayed(2, BitmapDeliveryRunnable(callback, bitmap), 1L)
                }
            })
        }

        /**
         * Shows at the image's source size, because loadAd skips override for 0 × 0.
         */
        override fun showAd(context: Context?, url: String?, callback: AdService.AdBitmapCallback?) {
            loadAd(context, url, 0, 0, callback)
        }

        /**
         * Loads as a bitmap into the view, with optional corner rounding; radius 0 or below uses
         * plain options. There is no default icon and no activity-liveness check here.
         */
        override fun showImage(context: Context, url: String?, view: ImageView, radius: Int) {
            val options = RequestOptions()
            val options1 = if (radius > 0) options.transform(RoundedCorners(radius)) else options

            Glide.with(context)
                    .asBitmap()
                    .load(url)
                    .apply(options1)
                    .into(view)
        }

        /**
         * Dialog requests from the platform reuse NovelFrameworkInit.showDialog, so they get the
         * same row layout and click handling.
         */
        override fun createRequest(@NonNull context: Context, @NonNull params: DialogBuilder): DialogBuilder.DialogHandle {
            return NovelFrameworkInit.showDialog(context, params)
        }

        /**
         * Looks for an image file already stored on disk. The directory is per book, identify and
         * user, and the file name is the MD5 of the URL. Only an existing file is decoded and
         * reported; a missing file gives no callback, and nothing is downloaded here.
         */
        override fun loadWithCallback(context: Context, url: String?, bookId: String?, identify: String?, callback: AdService.AdImageCallback?) {
            val userId = NovelUserIdRepository.getInstance().getCachedUserId()
            val cacheImagePath = CloudFilePaths.getImageCacheDir(bookId, identify, userId)
            val folder = File(cacheImagePath)
            // The folder is created if missing, even though this method only reads from it.
            if (!folder.exists()) {
                folder.mkdirs()
            }
            // The directory path and the hash are joined without a separator, so
            // getImageCacheDir's value must end with one for the file to sit inside that
            // directory.
            val path = Md5Utils.stringMd5(url, false)
            val file = File(cacheImagePath + path)
            if (file.exists()) {
                decodeLocalImage(file.path, callback)
            }
        }

        /**
         * The same lookup against the reader's shared image cache directory, keyed only by the MD5
         * of the URL.
         */
        override fun requestAd(context: Context?, url: String?,
                               categoryOrAuthor: String?, callback: AdService.AdImageCallback?) {
            NovelUserIdRepository.getInstance().getCachedUserId()
            val cacheImagePath = ReaderPaths.getImageCacheDir()
            val path = Md5Utils.stringMd5(url, false)
            val file = File(cacheImagePath + path)
            if (file.exists()) {
                decodeLocalImage(file.path, callback)
            }
        }

        /**
         * Reports a bitmap only when it decodes with positive width and height, and returns
         * whether it did. A successful decode requires a non-null callback, which is dereferenced
         * with !!.
         */
        private fun decodeLocalImage(path: String, callback: AdService.AdImageCallback?): Boolean {
            val bitmap = BitmapFactory.decodeFile(path)
            if (bitmap != null && bitmap.width > 0 && bitmap.height > 0) {
                val image = AdService.AdImageHolder()
                image.data = path
                image.bitmap = bitmap
                callback!!.onImage(image)
                return true
            }
            return false
        }

        /**
         * Empty or null text shows nothing.
         */
        override fun showToast(text: String?) {
            if (!TextUtils.isEmpty(text)) {
                ToastManager.getInstance().showToast(text, 0)
            }
        }

        /**
         * toastType only selects between two style values passed to showClickableToast; message,
         * button text, duration and listener go through unchanged.
         */
        override fun bindItem(msg: String?, buttonText: String?, duration: Int, toastType: Boolean, listener: View.OnClickListener?) {
            val type = if (toastType) 4 else 5
            ToastManager.getInstance().showClickableToast(msg, buttonText, duration, type, listener)
        }

        /**
         * Asks for storage permission with the guide shown, under the scene
         * "Camera_OpenImagePicker". onCameraPermissionResult opens the picker only when the
         * permission is granted; a denial gives no call to callback.
         */
        override fun fetchAds(context: Context, @NonNull config: AdService.AdItem, @NonNull callback: AdService.AdListCallback) {
            val permissionCallback = ValueCallback<Boolean> { granted ->
                onCameraPermissionResult(this, context, config, callback, granted)
            }
            val builder = PermissionRequest.Builder()
            builder.setShowGuide(true)
            builder.setScene("Camera_OpenImagePicker")
            PermissionsUtil.requestStoragePermission(permissionCallback, PermissionRequest(builder), StorageScene.NOVEL)
        }

        /**
         * Requests the camera permission from the given context, with the camera permission group
         * text as the description and "Camera_Open" as the scene.
         */
        override fun init(activity: Context?) {
            val permissions = arrayOf(Manifest.permission.CAMERA)
            val description = ResourceUtil.getString(R.string.permission_group_camera)
            PermissionsUtil.requestPermissions(activity, description, permissions, "Camera_Open")
        }

        /**
         * True only when the stored theme mode equals 2; with no setting the default 0 gives
         * false.
         */
        override fun isLoaded(): Boolean {
            return (AppConfig.getInstance().getInt("setting_system_current_theme_mode", 0) == 2)
        }

        /**
         * Looks up a drawable by name, skin resources first. On a miss it keeps the part before
         * the first dot and resolves it as a drawable id in the app package. Example:
         * "cover_bg.png" is looked up as "cover_bg"; an unknown name gives id 0 and null.
         */
        override fun getDrawable(drawableName: String?): Drawable? {
            if (TextUtils.isEmpty(drawableName)) {
                return null
            }
            val skinD = ResourceUtil.getDrawable(drawableName)
            if (skinD != null) {
                return skinD
            }

            var drawable: Drawable? = null
            val context = NovelPlatform.getContext()

            // 通过drawableName获得资源id
            val drawableIds = drawableName!!.split("\\.".toRegex())
            // getIdentifier returns 0 when no drawable has that name, which the check below turns
            // into null.
            val resourceId = context.getResources().getIdentifier(drawableIds[0], "drawable", context.getPackageName())
            if (resourceId != 0) {
                drawable = context.getResources().getDrawable(resourceId)
            }
            return drawable
        }

        override fun setSize(code: Int, msg: String?) {
        }

        /**
         * Maps a share target name to its icon. Unknown names give null. "Copy" is tinted with
         * CO1, or the night variant when isNightMode is true; it requires getTintedDrawable to
         * return a drawable.
         */
        override fun getDrawable2(type: String, isNightMode: Boolean): Drawable? {
            when (type) {
                "Weixin" -> return ResourceUtil.getDrawable(ShareConfig.ShareType.WE_CHAT_TIME_LINE.getDrawableName())
                "WeixinFriend" -> return ResourceUtil.getDrawable(ShareConfig.ShareType.WE_CHAT_FRIENDS.getDrawableName())
                "QQ" -> return ResourceUtil.getDrawable(ShareConfig.ShareType.QQ_FRIENDS.getDrawableName())
                "QZone" -> return ResourceUtil.getDrawable(ShareConfig.ShareType.QQ_Z.getDrawableName())
                "Weibo" -> return ResourceUtil.getDrawable(ShareConfig.ShareType.WEI_BO.getDrawableName())
                "Copy" -> {
                    // Unlike the other targets, Copy is tinted, and its colour filter is then
                    // replaced by the CO1 colour with SRC_IN.
                    val drawable = ResourceUtil.getTintedDrawable(ShareConfig.ShareType.COPY_LINK.getDrawableName(), "default_iconcolor")
                    val context = AppContext.getApplicationContext()
                    val color = context.getResources().getColor(
                            if (isNightMode) R.color.night_CO1 else R.color.CO1)
                    drawable!!.setColorFilter(color, PorterDuff.Mode.SRC_IN)
                    return drawable
                }

                else -> return null
            }
        }

        /**
         * Each call builds a new player view for the given context; the playlist view factory and
         * the loading dialog adapter below are also new per call.
         */
        override fun createViewHolder(context: Context): PodcastPlayerView {
            return PodcastPlayerViewImpl(context)
        }

        override fun getAdViewFactory(): ViewFactory {
            return PodCastPlayListViewImpl()
        }

        @NonNull
        override fun getAdContext(@NonNull context: Context): LoadingDialogApi {
            return LoadingDialogAdapter(context)
        }

        companion object {
            /**
             * Opens the album picker only when granted. Setting is written as global state just
             * before start, so each call resets it. maxCount comes from the request and minCount 0
             * lets the user pick nothing. time is the current time in whole seconds, passed to
             * PhotoSelectCallback with the bridge and callback.
             */
            @JvmStatic
            fun onCameraPermissionResult(bridge: ImageBridge, context: Context, config: AdService.AdItem, callback: AdService.AdListCallback, granted: Boolean) {
                if (granted) {
                    val time = System.currentTimeMillis() / 1000L
                    val albumBuilder = AlbumBuilder.create(
                            SkinHelper.findActivity(context), true,
                            GlideImageLoader.getInstance()
                    )
                    Setting.cameraEnabled = true
                    // The authority is "<package>.fileprovider", which has to match a FileProvider
                    // declared for this package for camera capture to work.
                    Setting.fileProviderAuthority = context.packageName + ".fileprovider"
                    Setting.showGif = false
                    Setting.showVideo = false
                    Setting.showOriginal = true
                    Setting.minCount = 0
                    Setting.maxCount = config.getCount()
                    albumBuilder.start(PhotoSelectCallback(bridge, time, callback))
                }
            }
        }
    }

    /**
     * Maps the network service onto NovelHttp: asynchronous and synchronous requests, a streaming
     * request with callbacks, and the header and timeout values.
     */
    class HttpClientBridge : NetworkService {
        override fun getStatus(): Int {
            return NovelHttp.getTimeout()
        }

        override fun get(url: String?, param: String?, callback: NetworkResultCallback<Any>?) {
            NovelHttp.asyncRequest(url, param, callback)
        }

        /**
         * post reuses upload with NovelHttp's own header string as the header.
         */
        override fun post(url: String?, method: String?, param: RequestCallback?) {
            upload(url, NovelHttp.getHeader(), method, param)
        }

        override fun fetch(url: String?, method: String?): HttpResult<Any>? {
            return NovelHttp.syncRequest(url, method)
        }

        override fun getToken(): String? {
            return NovelHttp.getHeader()
        }

        override fun upload(url: String?, header: String?, method: String?,
                                   callback: RequestCallback?) {
            // Only body and error events reach the callback. Header, metrics, cancel and status
            // events are dropped, and onRedirect always returns false.
            NovelHttp.streamRequest(url, header, method, object : IHttpEventListener {
                override fun onBodyReceived(bytes: ByteArray?, i: Int) {
                    if (callback != null) {
                        callback.onSuccess(bytes, i)
                    }
                }

                override fun onError(code: Int, message: String?) {
                    if (callback != null) {
                        callback.onError(code, message)
                    }
                }

                override fun onHeaderReceived(headers: Headers?) {
                }

                override fun onMetrics(metrics: IHttpConnectionMetrics?) {
                }

                override fun onRedirect(url: String?): Boolean {
                    return false
                }

                override fun onRequestCancel() {
                }

                override fun onStatusMessage(protocol: String?, code: Int, message: String?) {
                }
            })
        }

        override fun isConnected(): Boolean {
            return NovelHttp.isHttpsEnabled()
        }
    }

    /**
     * Turns the platform's tracking calls into StatAgent events. trackEvent, trackClick and
     * trackExposure go through getStatMap, which pulls the spm and ev fields out of the attribute
     * map.
     */
    class StatBridge : EventService {

        /**
         * 上传事件埋点
         */
        override fun trackEvent(category: String?, page: String?, arg1: String?, arg2: Map<String, String>?) {
            customEventLog("custom", category, page, arg1, arg2)

            // Every custom event goes out under the same fixed event id.
            val statMap = getStatMap(category, arg1, arg2)
            StatAgent.onCustom(19999, statMap.first, statMap.second)
        }

        /**
         * 上传事件点击埋点
         */
        override fun trackClick(category: String?, page: String?, arg1: String?, arg2: Map<String, String>?) {
            // Strips a leading "<category>_" from arg1. Example: category "shelf" and arg1
            // "shelf_book_click" give "book_click"; "book_click" is left alone. A null category
            // gives the prefix "null_", and the prefix is never empty because it ends with "_".
            var arg1 = arg1
            val prefix = category + "_"
            if (!TextUtils.isEmpty(arg1) && !TextUtils.isEmpty(prefix) && arg1!!.startsWith(prefix)) {
                arg1 = arg1.substring(prefix.length)
            }
            customEventLog("click", category, page, arg1, arg2)

            val statMap = getStatMap(category, arg1, arg2)
            StatAgent.onClick(statMap.first, statMap.second)

        }

        /**
         * 上传事件曝光埋点
         */
        override fun trackExposure(category: String?, page: String?, arg1: String?, arg2: Map<String, String>?) {
            customEventLog("expose", category, page, arg1, arg2)
            val statMap = getStatMap(category, arg1, arg2)
            StatAgent.onExposure(statMap.first, statMap.second)
        }

        override fun trackError(category: String?, page: String?, arg1: String?, extra: Map<String, String>?) {
        }

        /**
         * Copies arg2 first, so the caller's map is not changed. It removes spmB, spmC, spmD,
         * ev_ct and ev_sub, which go into the spm string and extras rather than the params.
         * Example: {spmB:"b", ev_ct:"", x:"1"} gives params {x:"1", sq_user_id, dev_level}, with
         * category "kknovel".
         */
        private fun getStatMap(category: String?, arg1: String?, arg2: Map<String, String>?): Pair<StatEvent, Map<String, String?>> {
            val userId = ApiRegistry.get(AccountManagerApi::class.java).getUserId()
            val params: MutableMap<String, String?> = HashMap()
            val spmB: String?
            val spmC: String?
            val spmD: String?
            var evCt: String?
            val evSub: String?
            if (arg2 != null) {
                // Removed keys come back as null when absent; with no map at all the five values
                // are empty strings instead.
                params.putAll(arg2)
                spmB = params.remove("spmB")
                spmC = params.remove("spmC")
                spmD = params.remove("spmD")
                evCt = params.remove("ev_ct")
                evSub = params.remove("ev_sub")
            } else {
                spmB = ""
                spmC = ""
                spmD = ""
                evCt = ""
                evSub = ""
            }
            // An empty or missing ev_ct falls back to "kknovel", whether or not a map was given.
            if (TextUtils.isEmpty(evCt)) {
                evCt = "kknovel"
            }
            // A caller's own sq_user_id is kept; the account user id fills it in only when
            // missing.
            if (!params.containsKey("sq_user_id")) {
                params["sq_user_id"] = userId
            }
            // 增加开发者模式标识
            params["dev_level"] = DevLevel.getLevel().toString()
            // spm is built from B, C and D only; the event category, arg1, spm and extras form the
            // StatEvent returned with the params.
            val spm = SpmBuilder.build(spmB, spmC, spmD)
            val extras = StatExtras.create()
            extras.setCategory(evCt)
            extras.setSubCategory(evSub)
            val trackInfo = StatEvent.ofWithExtras(
                    category,
                    arg1,
                    spm,
                    extras.build())
            return Pair(trackInfo, params)
        }

        /**
         * Forwards the page name, spmB and attributes to PageStat.
         */
        override fun trackPage(pageName: String?, spmA: String?, spmB: String?, attrs: Map<String, String>?) {
            PageStat.update(pageName, spmB, attrs)
        }

        /**
         * 构建一个新的页面信息统计
         */
        override fun trackCustom(pageName: String?, spm: String?, attrs: Map<String, String>?) {
            // Registers a live StatPage in the shared map and hands it to PageStatTracker. spm
            // values are taken out of attrs once, when the page is built. The page stays in the
            // map until its onPageStop runs.
            val params = HashMap<String, String>()
            val spmB: String?
            val spmC: String?
            val spmD: String?
            if (attrs != null) {
                params.putAll(attrs)
                spmB = params.remove("spmB")
                spmC = params.remove("spmC")
                spmD = params.remove("spmD")
            } else {
                spmB = ""
                spmC = ""
                spmD = ""
            }

            val pageInfo: StatPage = object : StatPage {
                override fun onPageStart() {
                }

                // Removes this page from the shared map; pages whose stop never runs stay there.
                override fun onPageStop() {
                    getPageMap().remove(this)
                }

                override fun getPageName(): String? {
                    return pageName
                }

                override fun getSpm(): String? {
                    return SpmBuilder.build(spmB, spmC, spmD)
                }

                // Rebuilt on every call: category "kknovel", sub-category "kknovel_reader", then
                // the remaining attrs, then sq_user_id read fresh from the session.
                override fun getExtras(): Map<String, String> {
                    val statExtras = StatExtras.create()
                    statExtras.setCategory("kknovel")
                    statExtras.setSubCategory("kknovel_reader")
                    // The cast requires StatExtras.build() to return a HashMap.
                    val extras = statExtras.build() as HashMap<String, String>
                    extras.putAll(params)

                    // Set after putAll, so an sq_user_id in attrs is overwritten by the current
                    // session user id.
                    extras["sq_user_id"] = NovelSDKEngine.getInstance().getSessionService().getUserId()
                    return extras
                }
            }
            // The anonymous StatPage uses identity equality, so each page is its own key and
            // value.
            extraStatWrapperMap[pageInfo] = pageInfo
            PageStatTracker.track(pageInfo, false)
        }

        /**
         * Unlike getStatMap, this removes ev_ct and ev_sub from the caller's own mutable map,
         * which is then sent as the params. ev_ct falls back to "kknovel" only when a map is
         * given.
         */
        override fun trackFull(category: String?, hitType: Int, spmA: String?, spmB: String?, spmC: String?, spmD: String?, action: String?, extKVParams: MutableMap<String, String>?) {
            var evCt: String?
            val evSub: String?
            if (extKVParams != null) {
                evCt = extKVParams.remove("ev_ct")
                if (TextUtils.isEmpty(evCt)) {
                    evCt = "kknovel"
                }
                evSub = extKVParams.remove("ev_sub")
            } else {
                // With a null map, category and sub-category are sent as empty strings, and null
                // params are passed on.
                evCt = ""
                evSub = ""
            }
            val spm = SpmBuilder.build(spmA, spmB, spmC, spmD)
            val extras = StatExtras.create()
            extras.setCategory(evCt)
            extras.setSubCategory(evSub)
            // The caller chooses the hit type, and spmA is part of the spm here, unlike in
            // getStatMap.
            StatAgent.onCustom(hitType, StatEvent.ofWithExtras(category, action, spm, extras.build()), extKVParams)
        }

        companion object {
            /**
             * A concurrent map. getPageMap exposes this same instance, which each page's
             * onPageStop uses to remove itself.
             */
            private val extraStatWrapperMap: MutableMap<StatPage, StatPage> = ConcurrentHashMap()

            @JvmStatic
            fun getPageMap(): MutableMap<StatPage, StatPage> {
                return extraStatWrapperMap
            }

            @JvmStatic
            private fun customEventLog(eventType: String?, eventPageName: String?,
                                       eventCtrlName: String?, eventActionType: String?, attributes: Map<String, String>?) {
            }
        }
    }

    /**
     * Answers feature and book questions from the account and the local bookshelf.
     */
    class BookQueryImpl : FeatureService {
        override fun isEnabledFeature(): Boolean {
            return NovelAccountBussiness.getInstance().isVip()
        }

        /**
         * True when any non-null shelf book has a non-null id equal to bookId. A null bookId never
         * matches, and an empty shelf gives false. The cast requires getBooks to return an
         * ArrayList.
         */
        override fun isAllowed(bookId: String?): Boolean {
            val books = LocalBookStore.getBooks() as ArrayList<LocalBook?>
            if (books.isNotEmpty()) {
                for (localBook in books) {
                    if (localBook != null && localBook.getBookId() != null && localBook.getBookId().equals(bookId)) {
                        return true
                    }
                }
                return false
            }
            return false
        }

        /**
         * The title of the first matching shelf book; "" when none matches or the shelf is empty.
         */
        override fun getFeatureValue(bookId: String?): String? {
            val books = LocalBookStore.getBooks() as ArrayList<LocalBook?>
            if (!books.isEmpty()) {
                for (book in books) {
                    if (book != null && book.getBookId() != null && book.getBookId().equals(bookId)) {
                        return book.getTitle()
                    }
                }
                return ""
            }
            return ""
        }
    }

    /**
     * Shows, dismisses and reports permission tips through PermissionsUtil.
     */
    class PermissionBridge : PermissionService {
        /**
         * Returns early when either text is empty. Otherwise the tips show only if one of three
         * camera checks holds: already granted, a permission dialog showing, or a camera request
         * in progress. permissionId is passed through to showPermissionTips only.
         */
        override fun showRationale(
            @NonNull activity: Activity,
            description: String?,
            permissionId: String?,
        ) {
            if (TextUtils.isEmpty(description) || TextUtils.isEmpty(permissionId)) {
                return
            }
            if (PermissionChecker.hasPermission(activity, Manifest.permission.CAMERA)
                || PermissionsUtil.isPermissionDialogShowing()
                || PermissionsUtil.isPermissionRequesting(Manifest.permission.CAMERA)) {
                PermissionsUtil.showPermissionTips(activity, description, permissionId)
            }
        }

        /**
         * Creation dismisses any tips still on screen.
         */
        override fun onCreate() {
            PermissionsUtil.dismissPermissionTips()
        }

        override fun requestPermissions(permissions: Array<String>?) {
            PermissionsUtil.onPermissionsGranted(permissions)
        }


    }

    /**
     * Forwards by key to NovelJsBridge, asynchronously with a callback or synchronously with a
     * string result.
     */
    class ServiceBridge : BookshelfApi {
        override fun handleAsync(
            key: String?,
            params: String?,
            callback: ActionCallback?,
        ) {
            NovelJsBridge.invokeAction(key, params, callback)
        }

        override fun handle(key: String?, params: String?): String? {
            return NovelJsBridge.handleCall(key, params)
        }
    }

    /**
     * Network state, toasts and loading dialogs for platform callers.
     */
    class NetworkToastBridge : NetworkToastApi {
        override fun isNetworkConnected(): Boolean {
            return NetworkUtil.isNetworkConnected()
        }

        override fun showToast(text: String?) {
            if (!TextUtils.isEmpty(text)) {
                ToastManager.getInstance().showToast(text, 0)
            }
        }

        @NonNull
        @NotNull
        override fun createLoadingDialog(@NonNull @NotNull context: Context): LoadingDialogApi {
            return LoadingDialogAdapter(context)
        }
    }

    /**
     * Maps the legacy runnable service onto ThreadManager.
     */
    class ThreadBridge : LegacyRunnableService {
        /**
         * Always posts, even from the main thread. PlatformBridge.runOnMain, by contrast, runs
         * inline there.
         */
        override fun post(run: Runnable?) {
            ThreadManager.post(2, run)
        }

        override fun postDelayed(run: Runnable?) {
            ThreadManager.execute(run)
        }

        /**
         * Runs on queue 2 after delayTime milliseconds.
         */
        override fun postAfter(run: Runnable?, delayTime: Long) {
            ThreadManager.postDelayed(2, run, delayTime)
        }
    }

    /**
     * Sends the event name and JSON object straight to JsEventCenter.
     */
    class JsEventSender : JsonEventService {
        override fun sendJson(event: String?, params: JSONObject?) {
            JsEventCenter.getInstance().dispatch(event, params)
        }
    }

    /**
     * Links podcast progress and player state between the platform, PodcastCaches and
     * AudioManager2.
     */
    class PodcastBridge : StatisticsService {
        /**
         * Turns the last history record into a request with the book id, the chapter id as track
         * id, and the progress widened to long. It returns null when there is no history.
         */
        override fun getConfig(): PodcastRequest? {
            val info = PodcastCaches.getHistory().getLastRecord()
            var baseProgressItem: PodcastRequest? = null
            if (info != null) {
                baseProgressItem = PodcastRequest()
                baseProgressItem.setNovelId(info.getBookId())
                baseProgressItem.setTrackId(info.getChapterId())
                baseProgressItem.setOffset(info.getProgress().toLong())
            }
            return baseProgressItem
        }

        /**
         * Asynchronous: the progress for chapterId is queried, and the callback gets a request
         * built like getConfig's, or null when no record exists.
         */
        override fun schedule(chapterId: Int, progressRetCallback: ResultListener?) {
            PodcastCaches.getHistory().queryProgress(chapterId, object : ResultFunction<PodcastRecord?, Unit> {
                override fun invoke(info: PodcastRecord?): Unit {
                    var baseProgressItem: PodcastRequest? = null
                    if (info != null) {
                        baseProgressItem = PodcastRequest()
                        baseProgressItem.setNovelId(info.getBookId())
                        baseProgressItem.setTrackId(info.getChapterId())
                        baseProgressItem.setOffset(info.getProgress().toLong())
                    }
                    // progressRetCallback must be non-null; it is dereferenced with !! inside the
                    // query result.
                    progressRetCallback!!.onComplete(baseProgressItem)
                    return Unit
                }
            })
        }

        override fun setListener(callback: DataMap?) {
            PodcastHandleManager.getInstance().handleIntentParams(callback)
        }

        override fun setDebug(isPlaying: Boolean) {
            PodcastHandleManager.getInstance().markRequesting(isPlaying)
        }

        /**
         * Saves the progress for this book and chapter in the podcast history.
         */
        override fun logStat(
                bookId: String?,
                chapterId: String?,
                progress: Int,
        ) {
            PodcastCaches.getHistory().saveProgress(bookId, chapterId, progress)
        }

        /**
         * The progress argument is not read. The player flags are checked ready first, then
         * playing, then paused, with Idle when none holds. A player reporting ready and playing at
         * once is therefore stored as Stop. The current book and chapter are saved only when
         * player data exists.
         */
        override fun setLevel(progress: Int) {
            val playerData = AudioManager2.getInstance().getPlayerData()
            var playState: PlayerState = PlayerState.Idle
            if (AudioManager2.getInstance().isReady()) {
                playState = PlayerState.Stop
            } else if (AudioManager2.getInstance().isPlaying()) {
                playState = PlayerState.Playing
            } else if (AudioManager2.getInstance().isPaused()) {
                playState = PlayerState.Pause
            }
            PodcastCaches.getPlayState().setState(playState)
            if (playerData != null) {
                PodcastCaches.getPlayState().setCurrent(playerData.bookTag, playerData.chapterId)
            }
        }

        /**
         * Builds the audio state event for JS. State codes are checked playing first (2), then
         * paused (3), then ready (4), else 0; this is the reverse of setLevel's ready-first order.
         */
        override fun start() {
            val `object` = JSONObject()
            try {
                val playerData = AudioManager2.getInstance().getPlayerData()
                if (playerData != null) {
                    `object`.put("url", playerData.voiceUrl)
                    var playState = 0
                    val manager = AudioManager2.getInstance()
                    if (manager.isPlaying()) {
                        playState = 2
                    } else if (manager.isPaused()) {
                        playState = 3
                    } else if (manager.isReady()) {
                        playState = 4
                    }
                    `object`.put("state", playState)
                    `object`.put("title", playerData.chapterName)
                    `object`.put("album_id", playerData.bookTag)
                    `object`.put("subtitle", "")
                    `object`.put("id", playerData.chapterId)
                }
            } catch (e: Exception) {
                // A JSON failure is only logged; the dispatch below still sends whatever fields
                // were added before it.
                Log.e("NovelFrameworkInit", "handleAudioStateChange")
            }
            // Dispatched in every case; with no player data the event carries an empty object.
            JsEventCenter.getInstance().dispatch("QKNovel_Audio_StateChange", `object`)
        }

        /**
         * Writes a history record only for podcast books, taken from the player's current data.
         * Title and chapter name both come from chapterName.
         */
        override fun stop() {
            val playerData = AudioManager2.getInstance().getPlayerData()
            if (playerData != null && playerData.isPodcastBook) {
                val history = PodcastCaches.getHistory()
                val info = PodcastRecord()
                info.setBookId(playerData.bookTag)
                info.setChapterId(playerData.chapterId)
                info.setCoverUrl(playerData.coverUrl)
                info.setChapterName(playerData.chapterName)
                info.setTitle(playerData.chapterName)
                // Divided by 1000 into whole units; maxDuration 125000 gives 125.
                info.setDuration(playerData.maxDuration.toLong() / 1000)
                info.setUpdateTime(playerData.updateTime)
                history.save(info, null)
            }
        }
    }

    /**
     * Passes message maps to MessageCenter on queue 0 instead of the caller's thread.
     */
    class EventDispatcher : MapEventService {
        override fun reportMap(messageParams: Map<String, Any>?) {
            val manager = MessageCenter.getInstance()
            // The MessageCenter instance is taken on the calling thread; only the handling is
            // posted.
            ThreadManager.post(0) {
                MessageCenter.handle(manager, messageParams)
            }
        }
    }

    class NoOpShareBridge : ShareApi {

    }

    class NoOpCallbackImpl : BasicApi {

    }

    /**
     * ExtraServiceApi declares no member, so there is nothing to implement.
     */
    class ExtraServiceApiImpl : ExtraServiceApi {

    }

    /**
     * TemplateApi declares no member, so there is nothing to implement.
     */
    class TemplateApiImpl : TemplateApi {

    }

    /**
     * Downloads a file and forwards chapter loads for the progress service.
     */
    class NovelDownloadBridge : ProgressService {
        /**
         * Blocking GET with 5-second connect and read timeouts, WebView cookies, the given referer
         * and a user agent. The agent is site-specific for URLs DownloadUrlChecker matches, the
         * default otherwise. A non-success status, a missing body or any exception returns false.
         */
        @WorkerThread
        override fun check(
            url: String,
            targetPath: String?,
            referer: String?,
        ): Boolean {
            try {
                val cookie = CookieManager.getInstance().getCookie(url)
                val response: HttpResponse = HttpRequest.Builder()
                    .addHeader(
                        "User-Agent",
                        if (DownloadUrlChecker.matches(url)) UserAgentManager.getInstance()
                            .getUserAgent(URLUtil.getHost(url)) else UserAgentManager.getInstance().getDefaultUserAgent()
                    )
                    .addHeader("Referer", referer)
                    .addHeader("Cookie", cookie)
                    .connectTimeout(5000)
                    .readTimeout(5000)
                    .url(url)
                    .method("GET")
                    .build()
                    .execute()
                if (!response.isSuccessful) {
                    return false
                }
                val requestResult: HttpResponseBody? = response.responseBody()
                if (requestResult == null) {
                    return false
                }
                // The whole body is read by syncBodyStreamData and written in one call. A failure
                // after the stream opens returns false and can leave a partial file at targetPath.
                FileOutputStream(targetPath).use { outputStream ->
                    outputStream.write(
                        requestResult.syncBodyStreamData()
                    )
                    outputStream.flush()
                }
                return true
            } catch (e: Exception) {
                return false
            }
        }

        override fun request(
            bookId: String?,
            chapterId: String?,
            callback: ProgressService.ProgressCallback?,
        ) {
            // Nothing happens when no chapter loader is set; the callback is then never called.
            ChapterLoaderHolder.getLoader()?.loadChapter(bookId, chapterId, ChapterRequestCallback(callback))
        }

    }

    /**
     * Adapts AccountManager, MemberModel and the session service to AccountManagerApi. login and
     * bindPhone report results as integer codes on the callback. Each stores its LoginListener in
     * the bridge, and the listener removes the stored one on its final events.
     */
    class AccountBridge : AccountManagerApi {
        /**
         * Holds the listener from the most recent login or bindPhone call.
         */
        private var loginListener: LoginListener? = null
        /**
         * False when there is no account info.
         */
        fun isPhoneBound(): Boolean {
            val accountEntity = AccountManager.getInstance().getAccountInfo()
            return accountEntity?.isPhoneBound() ?: false
        }
        /**
         * The literal string "null" counts as empty, like "" or a null uid.
         */
        fun isUidEmpty(): Boolean {
            val userId = getDecodedUid()
            return TextUtils.isEmpty(userId) || "null" == userId
        }
        override fun isLoggedIn(): Boolean {
            return NovelSDKEngine.getInstance().getSessionService().isLogin()
        }
        /**
         * Prefers the encrypted uid, URL-decoded, and falls back to the plain uid only when the
         * encrypted one is empty. A decoded value failing isValidParam, both fields empty, or any
         * exception gives "". When the encrypted uid is present but invalid, the plain uid is not
         * tried.
         */
        fun getDecodedUid(): String {
            var uid = ""
            try {
                val accountInfo = AccountManager.getInstance().getLocalAccountInfo()
                val userId = accountInfo.getUid()
                val uidCiphertext = accountInfo.getEncryptedUid()
                val decoded: String
                if (!TextUtils.isEmpty(uidCiphertext)) {
                    decoded = URLDecoder.decode(uidCiphertext)
                    if (!URLUtil.isValidParam(decoded)) {
                        return uid
                    }
                } else if (TextUtils.isEmpty(userId)) {
                    return uid
                } else {
                    decoded = URLDecoder.decode(userId)
                    if (!URLUtil.isValidParam(decoded)) {
                        return uid
                    }
                }
                uid = decoded
            } catch (e: Exception) {
            }
            return uid
        }
        fun getExtraInfo(): String? {
            return null
        }
        fun hasBinding(): Boolean {
            val accountEntity = AccountManager.getInstance().getAccountInfo()
            return accountEntity != null && (accountEntity.isPhoneBound() || accountEntity.isThirdPartyBound())
        }
        /**
         * Only CLOUD_DRIVE looks at the member type: VIP "1", SUPER_VIP "2", EXP_VIP "3", EXP_SVIP
         * "4", Z_VIP "5". Any other type, or any other business, gives "0".
         */
        fun getMemberLevel(business: AccountManagerApi.Business?): String {
            if (business == AccountManagerApi.Business.CLOUD_DRIVE) {
                MemberModel.getInstance().getMemberType()
                val memberInfo: String? = MemberModel.getInstance().getMemberType()
                if (TextUtils.equals(memberInfo, "VIP")) {
                    return "1"
                } else if (TextUtils.equals(memberInfo, "SUPER_VIP")) {
                    return "2"
                } else if (TextUtils.equals(memberInfo, "EXP_VIP")) {
                    return "3"
                } else if (TextUtils.equals(memberInfo, "EXP_SVIP")) {
                    return "4"
                } else if (TextUtils.equals(memberInfo, "Z_VIP")) {
                    return "5"
                }
            }
            return "0"
        }
        /**
         * Compares the nickname with "夸父" followed by StringUtil.lastChars of the phone number and
         * 4. An empty phone number is passed as "".
         */
        fun hasDefaultNickname(): Boolean {
            val accountInfo = AccountManager.getInstance().getLocalAccountInfo()
            return TextUtils.equals("夸父" + StringUtil.lastChars(if (TextUtils.isEmpty(accountInfo.getPhoneNumber())) "" else accountInfo.getPhoneNumber(), 4), accountInfo.getNickname())
        }
        @NonNull
        @NotNull
        override fun getSessionToken(): String {
            // Signed out, the session service has no session id: the token is empty.
            return NovelSDKEngine.getInstance().getSessionService().getSessionId() ?: ""
        }
        @NonNull
        @NotNull
        override fun getUserId(): String {
            return NovelSDKEngine.getInstance().getSessionService().getUserId()
        }
        /**
         * An empty source becomes "others". Signed out, it sends the login-window message with
         * [false, account define, "2"]; signed in, the mobile-auth window message with the spm
         * extra. Either way a new LoginListener replaces the stored one. Window closed reports -9,
         * cancelled -10, failed -11; success and the other events report nothing.
         */
        override fun login(context: Context?, source: String?, callback: AccountManagerApi.ResultCallback?) {
            var source = source
            if (TextUtils.isEmpty(source)) {
                source = "others"
            }
            val caller = AccountDefine.EntryInfo(source!!)
            val from = AccountDefine.SourceInfo(source!!)
            val spm = AccountDefine.AccountExtra(source!!)
            val style = AccountDefine.Style.POPUP
            val params = ArrayList<Any?>()
            // The signed-in check uses AccountManager, while isLoggedIn uses the session service.
            if (!AccountManager.getInstance().isLoggedIn()) {
                params.add(false)
                params.add(AccountDefine<AccountDefine.Style, AccountDefine.CallMethod, AccountDefine.LoginSource, AccountDefine.BindSource>(style, AccountDefine.CallMethod.MSG, caller, from))
                params.add("2")
                DispatcherManager.getInstance().sendMessage(MessageDef.MSG_SHOW_PERSONAL_LOGIN_WINDOW, 0, 0, params)
            } else {
                params.add(AccountDefine<AccountDefine.Style, AccountDefine.CallMethod, AccountDefine.LoginSource, AccountDefine.BindSource>(style, AccountDefine.CallMethod.MSG, caller, from, spm))
                DispatcherManager.getInstance().sendMessage(MessageDef.MSG_SHOW_MOBILE_AUTH_WINDOW, 0, 0, params)
            }
            loginListener = object : LoginListener {
                override fun onCancel() {}
                override fun onFailure(errorCode: String?) {}
                override fun onRouteChanged(route: String?, changeUI: Boolean) {}
                override fun onLoginWindowClosed() {
                    if (callback != null) {
                        callback.onResult(-9)
                    }
                    // Removes whichever listener the bridge holds now, which is the one from the
                    // latest login or bindPhone call.
                    LoginListeners.remove(getLoginListener(this@AccountBridge))
                }
                override fun onBindRejected() {}
                override fun onBindCanceled() {}
                override fun onLoginSuccess() {}
                override fun onBindFailed() {}
                override fun onLoginWindowCanceled() {
                    if (callback != null) {
                        callback.onResult(-10)
                    }
                    LoginListeners.remove(getLoginListener(this@AccountBridge))
                }
                override fun onLoginFailed() {
                    if (callback != null) {
                        callback.onResult(-11)
                    }
                    LoginListeners.remove(getLoginListener(this@AccountBridge))
                }
            }
            // Registered after the message is sent, so the result events reach this listener once
            // the window reports back.
            LoginListeners.add(loginListener)
        }
        /**
         * Reports -7 when a phone or third-party account is already bound (callback must be
         * non-null there) and -8 when offline. Otherwise AccountManager binds with
         * BindResultCallback.
         */
        fun bindThirdParty(callback: AccountManagerApi.ResultCallback?) {
            val accountEntity = AccountManager.getInstance().getAccountInfo()
            if (accountEntity != null && (accountEntity.isPhoneBound() || accountEntity.isThirdPartyBound())) {
                callback!!.onResult(-7)
                return
            }
            if (!NetworkUtil.isNetworkConnected()) {
                if (callback != null) {
                    callback.onResult(-8)
                }
                return
            }
            AccountManager.getInstance().bindThirdParty(BindResultCallback(callback), null)
        }
        /**
         * Stores the auth code in the session service and then only listens to the Wechat manager:
         * login complete reports 0, cancelled -2. Nothing here starts the login itself.
         */
        fun loginWithWechat(context: Context?, callback: AccountManagerApi.ResultCallback?, wxAuthorization: String?) {
            NovelSDKEngine.getInstance().getSessionService().setWxAuthCode(wxAuthorization)
            WechatAuthManager.getInstance().addListener(object : WechatAuthListener {
                override fun onLoginStart() {}
                override fun onLoginComplete() {
                    notifyResult(0)
                }

                override fun onLoginCancel() {
                    notifyResult(-2)
                }

                override fun onAuthSuccess() {}
                override fun onBindEnd() {}
                override fun onBindStart() {}
                override fun onBindError() {}

                private fun notifyResult(result: Int) {
                    if (callback != null) {
                        callback.onResult(result)
                    }

                    // The listener removes itself after reporting, so each call gets at most one
                    // result.
                    WechatAuthManager.getInstance().removeListener(this)
                }
            })
        }
        /**
         * Starts the phone bind from the current context, which must be an Activity for the cast.
         * Bind rejected or failed reports -4, cancelled -3.
         */
        fun bindPhone(context: Context?, callback: AccountManagerApi.ResultCallback?) {
            ThirdPartyLoginHelper.loginOrBind(AppContext.getCurrentContext() as Activity, ThirdPartyAccountEnum.PHONE, null, false)
            loginListener = object : LoginListener {
                override fun onCancel() {}
                override fun onFailure(errorCode: String?) {}
                override fun onBindRejected() {
                    if (callback != null) {
                        callback.onResult(-4)
                    }
                    LoginListeners.remove(getLoginListener(this@AccountBridge))
                }

                override fun onBindFailed() {
                    if (callback != null) {
                        callback.onResult(-4)
                    }
                    LoginListeners.remove(getLoginListener(this@AccountBridge))
                }

                override fun onRouteChanged(route: String?, changeUI: Boolean) {}
                override fun onLoginSuccess() {}
                override fun onBindCanceled() {
                    if (callback != null) {
                        callback.onResult(-3)
                    }
                    LoginListeners.remove(getLoginListener(this@AccountBridge))
                }

                override fun onLoginWindowClosed() {}
                override fun onLoginFailed() {}
                override fun onLoginWindowCanceled() {}
            }
            LoginListeners.add(loginListener)
        }
        /**
         * Wraps the callback in an AccountChangeObserver; disposing the returned handle
         * unregisters that same observer.
         */
        @NonNull
        override fun registerUserChangeListener(@NonNull callback: AccountManagerApi.AccountChangeListener): Disposable {
            val accountHelper = AccountChangeObserver(this, callback)
            AccountStateObservers.register(accountHelper)
            return Disposable {
                AccountStateObservers.unregister(accountHelper)
            }
        }

        override fun isAvailable(): Boolean {
            // Its callers read it as "signed in" (they log in first, or report it as is_login).
            return AccountManager.getInstance().isLoggedIn()
        }
        @NonNull
        override fun getAccountId(): String {
            // "" when there is no account info.
            return AccountManager.getInstance().getAccountInfo()?.getAccountId() ?: ""
        }
        override fun getNickname(): String? {
            return AccountManager.getInstance().getLocalAccountInfo()?.getNickname()
        }
        /**
         * The business's member level, which its callers report as the user type.
         */
        override fun getToken(business: AccountManagerApi.Business?): String {
            return getMemberLevel(business)
        }
        /**
         * Calls login with a null source, which login turns into "others".
         */
        override fun showLoginPage(context: Context?, resultCallback: AccountManagerApi.ResultCallback?) {
            login(context, null, resultCallback)
        }
        /**
         * Reports 0 once the profile is fetched and -1 when the fetch fails.
         */
        override fun refreshUserInfo(callback: AccountManagerApi.ResultCallback?) {
            AccountManager.getInstance().getAccountProfileAsync(ValueCallback { callback?.onResult(0) }, ValueCallback { callback?.onResult(-1) })
        }
        /**
         * The negation of the session service's login state, not AccountManager's.
         */
        override fun isTourist(): Boolean {
            return !isLoggedIn()
        }
        override fun isVip(): Boolean {
            return MemberModel.getInstance().isVip()
        }
        /**
         * Reports 0 right after calling logout, without waiting for any result; context and source
         * are not used.
         */
        override fun logout(context: Context?, callback: AccountManagerApi.ResultCallback?, source: String?) {
            AccountManager.getInstance().logout()
            callback?.onResult(0)
        }
        /**
         * Cloud is enabled for space members.
         */
        override fun isCloudEnabled(): Boolean {
            return MemberModel.getInstance().isSpaceMember()
        }

        companion object {
            /**
             * Static accessor used by the anonymous listeners to read the bridge's current
             * listener.
             */
            @JvmStatic
            fun getLoginListener(bridge: AccountBridge): LoginListener? {
                return bridge.loginListener
            }
        }
    }

    /**
     * Device and session identity for legacy callers, mostly fixed values.
     */
    class DeviceInfoBridge : LegacyUserInfo {
        @NonNull
        override fun getSessionId(): String {
            return "quark"
        }

        /**
         * Returns the AccountManager uid as the nickname.
         */
        override fun getNickName(): String? {
            return AccountManager.getInstance().getUid()
        }

        override fun getUtdid(): String? {
            return UtdidHelper.getUtdid()
        }

        /**
         * The cached user id from NovelUserIdRepository, also used by ImageBridge for cache
         * directories.
         */
        @NonNull
        override fun getUserId(): String {
            return NovelUserIdRepository.getInstance().getCachedUserId()
        }

        override fun getAccessToken(): String {
            return "113"
        }
    }

    /**
     * 下载接口的实现
     */
    class DownloadBridge : BaseDownloadApi() {
        /**
         * Builds a path under the current context's external files directory "novel". The !!
         * requires external storage to be available.
         */
        override fun getNovelFilePath(path: String?): String {
            return AppContext.getCurrentContext().getExternalFilesDir(
                "novel"
            )!!.absolutePath + File.separator + path
        }

        /**
         * Starts a hidden, high-priority, auto-retrying download. Example: path "/x/fonts" and
         * name "a.ttf" give "/x/fonts/a.ttf". The referer is the URL itself, and the extras tag
         * the task as a novel font.
         */
        override fun downloadFont(url: String?, path: String?, name: String?) {
            val extras: HashMap<String, String> = HashMap()
            extras["biz_type"] = "novel"
            extras["biz_stype"] = "novel_font"

            val taskParam = DownloadRequest.Builder()
            taskParam.setUrl(url)
            taskParam.setDisplayName(null)
            taskParam.setReferer(url)
            taskParam.setPath(path + File.separator + name)
            taskParam.setPriority(Priority.HIGH)
            taskParam.setAutoRetry(true)
            taskParam.setHiddenTask(true)
            taskParam.setCreateTime(System.currentTimeMillis())
            taskParam.setExtras(extras)
            val request = taskParam.build()
            QuarkDownloader.getInstance().create(request).start()
        }
    }

    class TokenProvider : TokenApi {
        @NotNull
        override fun getToken(): String {
            return TokenStore.get(null).getToken()
        }
    }

    /**
     * Coin task visibility and page hooks for the bookstore.
     */
    class DataRefreshBridge : LifecycleService {
        /**
         * True only with a config present, the repository enabled and the config's bookstoreSwitch
         * on.
         */
        override fun isVisible(): Boolean {
            val config = CoinConfigRepo.getInstance()
            val vip = config.getConfig()
            return vip != null &&
                    config.isEnabled() && vip.bookstoreSwitch
        }

        override fun onStart() {
            CoinTaskManager.refresh()
        }

        /**
         * Opens the coin reward page with the entry "novel_store".
         */
        override fun init(@NonNull context: Context) {
            CoinRewardPageManager.openRewardPage(context, "novel_store")
        }

        override fun onStop() {
            CoinTaskManager.start()
        }
    }

    /**
     * Routes novel actions and URLs through NovelRouter and DeeplinkRouter.
     */
    class RouterBridge : RouterApi {
        override fun routeByType(type: Int, params: HashMap<String, Any>?): Boolean {
            return NovelRouter.handleNovelAction(type, params)
        }

        /**
         * A URL is rewritten when ChannelUrlMatcher matches it, or when it is non-empty with
         * qk_biz=novel and qk_module=audiobook. Rewriting parses it, puts "from"=entry into its
         * extra JSON and rebuilds it. Any failure keeps the original URL, and in every case the
         * URL goes to DeeplinkRouter and true is returned.
         */
        override fun handle(url: String?, entry: String?): Boolean {
            var realUrl = url

            if (ChannelUrlMatcher.matches(url) || !(TextUtils.isEmpty(url) || "novel" != UrlParams.getParam(url, "qk_biz")
                || "audiobook" != UrlParams.getParam(url, "qk_module"))) {
                try {
                    val bookBean = QkLinkHelper.parseRequest(url)!!
                    val json = bookBean.getExtra()
                    // An empty extra starts as "{}". Example: entry "bookstore_his" adds
                    // "from":"bookstore_his" to it.
                    val jsonObject = JSONObject(if (TextUtils.isEmpty(json)) "{}" else json)
                    jsonObject.put("from", entry)
                    bookBean.setExtra(jsonObject.toString())
                    val routeService = DeeplinkRouter.getInstance()
                    realUrl = (routeService as DeeplinkRouter)
                        .buildUrl(
                            bookBean.getChannel(),
                            bookBean.getPageUrl(),
                            bookBean.getTitle(),
                            JsonMapParser.parseObjectMap(jsonObject),
                            bookBean.isEnabled(),
                            bookBean.getParams()
                        )
                } catch (e: Throwable) {
                }
            }
            (DeeplinkRouter.getInstance() as DeeplinkRouter).handle(realUrl)
            return true
        }

        override fun routeWithParams(@NonNull url: String, param: Map<String, Any>?): Boolean {
            return NovelRouter.routeTo(url, param)
        }

        /**
         * BOOKSTORE_HISTORY becomes the entry "bookstore_his"; any other source passes "", so a
         * rewritten URL gets an empty "from".
         */
        override fun handleFrom(url: String?, from: RouterApi.From?): Boolean {
            var channel = ""
            if (from == RouterApi.From.BOOKSTORE_HISTORY) {
                channel = "bookstore_his"
            }
            handle(url, channel)
            return true
        }

        /**
         * Both page and params must be non-empty; params is a JSON string parsed into a map. It
         * returns "" when either is empty or when parsing or building throws.
         */
        override fun buildUrl(
            page: String?,
            params: String?,
            extras: Map<String, String>?,
        ): String? {
            try {
                if (!TextUtils.isEmpty(page) && !TextUtils.isEmpty(params)) {
                    val routeService = DeeplinkRouter.getInstance()
                    val paramMap = JsonMapParser.parse(params)
                    return (routeService as DeeplinkRouter).buildUrl(
                        "native",
                        "novel",
                        page,
                        paramMap,
                        false,
                        extras as Map<String?, String?>?
                    )
                }
            } catch (e: Exception) {
            }
            return ""
        }

        /**
         * Hands the URL straight to DeeplinkRouter and always reports true.
         */
        override fun open(url: String?): Boolean {
            (DeeplinkRouter.getInstance() as DeeplinkRouter).handle(url)
            return true
        }
    }

    /**
     * Only info messages are written, to ULog; v, d, w and e do nothing.
     */
    class LogBridge : BaseLogApi() {
        override fun v(tag: String?, msg: String?) {
        }

        override fun d(tag: String?, msg: String?) {
        }

        override fun i(tag: String?, msg: String?) {
            ULog.i(tag, msg)
        }

        override fun w(tag: String?, msg: String?) {
        }

        override fun e(tag: String?, msg: String?) {
        }

        override fun logException(tag: String?, exception: Throwable?, msg: String?) {
            Log.getStackTraceString(exception)
        }
    }

    /**
     * Writes a sampled custom crash log tagged "novelerr". Fixed fields are Cause, ModuleName and
     * Debug=false, and the log is queued rather than uploaded at once. Every param is copied as a
     * field, and stackFunc and stackHash are also set as the log's stack keys.
     */
    class ProblemReportBridge : ProblemReportApi {
        override fun report(cause: String?, moduleName: String?, params: Map<String, String>?, throwable: Throwable?) {
            // Sampling happens before any work, so unsampled reports cost nothing.
            if (!isSampled()) {
                return
            }
            val builder = CustomLogBuilder("novelerr")
            builder.put("Cause", cause)
            builder.put("ModuleName", moduleName)
            builder.put("Debug", "false")
            builder.setUploadNow(false)
            if (params != null) {
                for ((key, value) in params) {
                    builder.put(key, value)
                }
                if (params.containsKey("stackFunc")) {
                    builder.setStackFunc(params["stackFunc"])
                }
                if (params.containsKey("stackHash")) {
                    builder.setStackHash(params["stackHash"])
                }
            }
            if (throwable != null) {
                builder.setThrowable(throwable)
            }
            val info = builder.build()
            CrashApi.getInstance().generateCustomLog(info)
        }

        // 按配置的采样率决定是否上报
        private fun isSampled(): Boolean {
            // The rate comes from CMS. The default "1" always passes, since Math.random() is below
            // 1. Example: "0.1" passes about one report in ten, "0" none; a non-number throws and
            // gives false.
            return try {
                val rate = CmsConfig.getString("novel_custom_log_sampling", "1").toDouble()
                Math.random() < rate
            } catch (e: Exception) {
                false
            }
        }
    }

    /**
     * App-level answers for the platform: crypto, version, app name, night mode and config
     * lookups.
     */
    class AppAbilityBridge : BaseAppAbility() {
        override fun isSupported(): Boolean {
            val keys = WebNovelConstants.KEYS
            return NovelSDKEngine.getInstance().getEventService().isEnabled()
        }

        override fun cipherBytes(bytes: ByteArray?): ByteArray? {
            return NovelCrypto.decryptBytes(bytes)
        }

        /**
         * The stored web-page reading info as a string, with "{}" when unset.
         */
        override fun getChannel(): String? {
            return SettingFlags.getString("novel_webpage_reading_info", "{}")
        }

        override fun isDebuggable(): Boolean {
            return false
        }

        override fun decrypt(text: String?): String? {
            return NovelCrypto.decrypt(text)
        }

        override fun getVersion(): String? {
            return SystemInfo.info.getVersionName()
        }

        /**
         * Reads the same key as AppConfigBridge.isChecked.
         */
        override fun isNightMode(): Boolean {
            return AppConfig.getInstance().getBoolean("setting_night_mode_default_close", false)
        }

        @NonNull
        override fun getAppName(): String {
            return "quark"
        }

        /**
         * The Quark platform reads RemoteConfig; every other platform reads PlatformConfig, with
         * the same key and default.
         */
        override fun getShareUrl(@NonNull platform: AppAbilityApi.Platform, key: String?, defaultValue: String?): String? {
            return if (platform == AppAbilityApi.Platform.QUARK) RemoteConfig.getString(key, defaultValue) else PlatformConfig.getString(key, defaultValue)
        }

        /**
         * The web-novel reading info, or "" when there is none.
         */
        override fun getDeviceId(): String {
            return WebNovelManager.getInstance().getReadingInfo() ?: ""
        }
    }

    /**
     * Window, routing, JSON and threading helpers for the tracker service.
     */
    class PlatformBridge : TrackerService {
        /**
         * Marks the current window for refresh only when it is a novel window; other windows are
         * left alone.
         */
        override fun flush() {
            val window: AbsWindow? = NovelDispatchManager.getInstance().getWindowManager().getCurrentWindow()
            if (window is AbsNovelWindow) {
                window.setNeedRefresh(true)
            }
        }

        /**
         * Closes the reader page that is open: the current window, when it is a novel window, is
         * popped from its stack.
         */
        override fun closeReader() {
            val windowManager = NovelDispatchManager.getInstance().getWindowManager()
            val window: AbsWindow? = windowManager.getCurrentWindow()
            if (window is AbsNovelWindow) {
                windowManager.popWindowFromCurrentStack(window, true)
            }
        }

        /**
         * True for URLs DeeplinkRouter recognises as its own.
         */
        override fun isEnabled(url: String?): Boolean {
            return (DeeplinkRouter.getInstance() as DeeplinkRouter).isQkUrl(url)
        }

        /**
         * Parses a JSON array into a list; parse failures give null.
         */
        override fun <T> getList(text: String?, cls: Class<T>?): List<T>? {
            try {
                return JSON.parseArray(text, cls)
            } catch (e: Exception) {
                return null
            }
        }

        override fun getDeviceId(): String? {
            return QkTemplateDataRequestModel.getInstance().getRequestParams()
        }

        /**
         * Recognised URLs go to DeeplinkRouter; all others open through a LOAD_URL message with
         * the new-window open type.
         */
        override fun setFlag(url: String?, newWindow: Boolean) {
            if ((DeeplinkRouter.getInstance() as DeeplinkRouter).isQkUrl(url)) {
                (DeeplinkRouter.getInstance() as DeeplinkRouter).handle(url)
            } else {
                val params = LoadUrlParams()
                params.url = url
                params.openType = LoadUrlParams.OPEN_TYPE_NEW_WINDOW
                DispatcherManager.getInstance().sendMessage(MessageDef.LOAD_URL, 0, 0, params)
            }
        }

        /**
         * Rebuilds the URL with the given params through DeeplinkRouter; the map is cast to
         * nullable key and value types.
         */
        override fun buildQuery(url: String?, params: Map<String, String>?): String? {
            return (DeeplinkRouter.getInstance() as DeeplinkRouter).rebuildUrl(url, params as Map<String?, String?>?)
        }

        override fun isLoggedIn(): Boolean {
            return BookstoreUtils.isEnabled()
        }

        override fun getValue(key: String?): String? {
            return BookstoreUtils.getConfig(key)
        }

        /**
         * Recognised URLs go to DeeplinkRouter; others open in the "open_browser" page with the
         * URL in a DataMap. It always returns true.
         */
        override fun hasKey(url: String?): Boolean {
            if ((DeeplinkRouter.getInstance() as DeeplinkRouter).isQkUrl(url)) {
                (DeeplinkRouter.getInstance() as DeeplinkRouter).handle(url)
            } else {
                val bundle = DataMap()
                bundle.putString("url", url)
                NovelPageRouter.openPageWithTitle("open_browser", bundle)
            }
            return true
        }

        override fun postDelayed(runnable: Runnable?) {
            ThreadManager.execute(runnable)
        }

        /**
         * A null runnable is ignored. On the main thread it runs inline; otherwise it is posted to
         * queue 2.
         */
        override fun runOnMain(runnable: Runnable?) {
            if (runnable == null) {
                return
            }
            if (ThreadManager.isMainThread()) {
                runnable.run()
            } else {
                ThreadManager.post(2, runnable)
            }
        }

        @NonNull
        override fun formatKey(obj: Any?): String {
            try {
                return JSON.toJSONString(obj)
            } catch (e: Exception) {
                return ""
            }
        }

        /**
         * Runs the runnable and then the callback through ThreadManager, with a fixed value of 10
         * as the third argument.
         */
        override fun postPair(runnable: Runnable?, callback: Runnable?) {
            ThreadManager.executeWithCallback(runnable, callback, 10)
        }

        /**
         * Reads the companion's flag set through setForeground.
         */
        override fun isForeground(): Boolean {
            return NovelFrameworkInit.isForeground
        }

        override fun isNetworkConnected(): Boolean {
            return NetworkUtil.isNetworkConnected()
        }

        override fun <T> getObject(text: String?, cls: Class<T>?): T? {
            try {
                return JSON.parseObject(text, cls)
            } catch (e: Exception) {
                return null
            }
        }

        override fun contains(url: String?): Boolean {
            return URLUtil.isNetworkUrl(url)
        }

        override fun logEvent(@NonNull url: String, params: Map<String, Any>?): Boolean {
            return NovelRouter.routeTo(url, params)
        }

        override fun postAfter(runnable: Runnable?, delay: Long) {
            ThreadManager.postDelayed(2, runnable, delay)
        }

        override fun post(runnable: Runnable?) {
            // The main thread (2), as runOnMain and postAfter: callers post view work with it.
            ThreadManager.post(2, runnable)
        }

        /**
         * Stores three request params that getDeviceId later returns through getRequestParams.
         */
        override fun report(first: String?, second: String?, third: String?) {
            QkTemplateDataRequestModel.getInstance().setRequestParams(first, second, third)
        }

        /**
         * Reports whether the current window stack holds an AudioBookWindow anywhere. It scans
         * from the top (last index) down; a missing or empty stack gives false. Example: [home,
         * reader, audio] is true at the first step.
         */
        override fun isReady(): Boolean {
            val windowManager = NovelDispatchManager.getInstance().getWindowManager()
            val stack: WindowStack? = windowManager.getWindowStack(windowManager.getCurrentStackIndex())
            if (stack != null) {
                val windowCount = stack.getWindowCount()
                if (windowCount > 0) {
                    for (i in windowCount - 1 downTo 0) {
                        if (stack.getWindowAt(i) is AudioBookWindow) {
                            return true
                        }
                    }
                }
            }
            return false
        }

        /**
         * Sets the same bookstore flag that initTemplates turned on and that isLoggedIn reads.
         */
        override fun setEnabled(enabled: Boolean) {
            BookstoreUtils.setEnabled(enabled)
        }

        override fun cancel(runnable: Runnable?) {
            ThreadManager.execute(runnable)
        }
    }

    /**
     * Loads images for the platform's ImageLoader interface.
     */
    class ImageLoaderBridge : ImageLoader {
        /**
         * Loads with the global application context rather than the one passed in, so the load
         * follows the application's lifecycle. Only success reaches the callback; a failed load
         * never calls it.
         */
        override fun loadImage(context: Context?, url: String?, callback: ImageLoader.BitmapCallback?) {
            Glide.with(AppGlobals.getContext()).asBitmap().load(url).into(object : SimpleTarget<Bitmap>() {
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    if (callback != null) {
                        callback.onBitmap(resource)
                    }
                }
            })
        }

        /**
         * Like ImageBridge.loadRounded without the radius: the default icon first, then a Glide
         * load only when the activity is alive, with the source size for views that wrap their
         * content.
         */
        override fun loadInto(context: Context?, url: String?, view: ImageView, defaultIcon: Drawable?) {
            view.setImageDrawable(defaultIcon)
            if (context != null && SkinHelper.isActivityAlive(context)) {
                val options: RequestOptions = RequestOptions().skipMemoryCache(false).dontAnimate().placeholder(defaultIcon).error(defaultIcon)
                        .fallback(defaultIcon)
                val layoutParams = view.getLayoutParams()
                if (layoutParams != null && layoutParams.width == ViewGroup.LayoutParams.WRAP_CONTENT && layoutParams.height == ViewGroup.LayoutParams.WRAP_CONTENT) {
                    options.override(Target.SIZE_ORIGINAL)
                }
                Glide.with(context!!).load(url).signature(UrlCacheKey(url))
                        .apply(options).into(view)
            }
        }
    }

}
