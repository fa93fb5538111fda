/*
 * Startup task that fills the service locator with this app's implementations of interfaces from
 * the kmp and related packages: account, paths, events, logging, clipboard, config, crypto, video
 * playback and stats, subtitles, cloud drive files and downloads, UI bridge, error callbacks,
 * image algorithms, transcoding, uploaders, serialization, map cards, web windows and comment
 * events. Each call pairs an interface class key with an implementation. Most implementations are
 * created fresh here, while a few keys receive existing shared objects. Nothing is returned or
 * checked, so the locator's contents are the only effect.
 */
package com.alrivik.startup.task

import app.upload.ai.AiFileUploader
import aiupload.AiUploadClient
import app.upload.ai.UploadListener
import aiuploadimpl.AiFileUploaderImpl
import tracking.AlbumUsageTracker
import amap.AMapFeatureDownloader
import uploadbridge.UploadResumer
import veltefen.CloudFileCallback
import veltefen.VelteFenInfo
import video.cloud.ConfigStore
import video.cloud.FeatureFlags
import video.cloud.PlayHistoryReporter
import video.cloud.Refreshable
import video.cloud.TranscodeInfoProvider
import veltefen.TranscodeResultProvider
import cloudplayimpl.CloudFileFilter
import cloudplayimpl.VelteFenInfoImpl
import cloudplayimpl.FeatureFlagsImpl
import cloudplayimpl.PlayHistoryReporterImpl
import cloudplayimpl.ProgressBridgeImpl
import cloudplayimpl.RefreshableImpl
import cloudplayimpl.TranscodeInfoProviderImpl
import cloudplayimpl.TranscodeResultProviderImpl
import com.bririlin.kmp.base.net.NetworkStatus
import com.bririlin.kmp.kmp_clouddrive.api.CloudDriveDownloadClient
import com.bririlin.kmp.kmp_clouddrive.filemanager.FileProviderService
import com.bririlin.kmp.kmp_clouddrive.video.PlayerController
import com.bririlin.kmp.kmp_clouddrive.video.VideoPlaybackInfo
import com.bririlin.kmp_ai_studio.image_editor.net.algorithm.IAlgorRequestManager
import com.bririlin.kmp_ai_studio.video.generator.MaterialUploader
import com.bririlin.launcher.task.StartUpTask
import com.alrivik.ai.oss.AIOssKmpUploadHelper
import com.alrivik.aiuploader.fileupload.factory.FileUploaderFactory
import com.alrivik.aiuploader.fileupload.factory.ImageSugService
import com.alrivik.base.kmp.AlgorRequestManagerImpl
import com.alrivik.base.kmp.CloudPlayerAndroidServiceImpl
import com.alrivik.base.kmp.CloudPlayerHostImpl
import com.alrivik.base.kmp.DownloadClientServiceImpl
import com.alrivik.base.kmp.FileProviderServiceImpl
import com.alrivik.base.kmp.KmpAccountService
import com.alrivik.base.kmp.KmpAppConfig
import com.alrivik.base.kmp.KmpClipboardBridge
import com.alrivik.base.kmp.KmpCloudFileSource
import com.alrivik.base.kmp.KmpConfigStore
import com.alrivik.base.kmp.KmpDataRequester
import com.alrivik.base.kmp.KmpEmptyBinding
import com.alrivik.base.kmp.KmpErrorLogBridge
import com.alrivik.base.kmp.KmpEventSender
import com.alrivik.base.kmp.KmpFileSystemBridge
import com.alrivik.base.kmp.KmpLogBridge
import com.alrivik.base.kmp.KmpNamedTarget
import com.alrivik.base.kmp.KmpNetworkStatus
import com.alrivik.base.kmp.KmpObjectFactory
import com.alrivik.base.kmp.KmpPathBridge
import com.alrivik.base.kmp.KmpSerializer
import com.alrivik.base.kmp.KmpThrowableCallback
import com.alrivik.base.kmp.KmpUiBridgeImpl
import com.alrivik.base.kmp.KmpUrlLoader
import com.alrivik.base.kmp.KmpVideoPlaybackReporter
import com.alrivik.base.kmp.KmpVideoStatReporter
import com.alrivik.chat.upload.upload.ChatNativeFileUploadImpl
import com.alrivik.chat_native.input.imgsug.NativeChatImageSug
import com.alrivik.chat_native.upload.NativeChatUploaderFactory
import com.alrivik.feature.player.serieswindow.SeriesWindowHelper
import com.alrivik.feature.player.subtitle.impl.DeprecatedSubtitleImpl
import com.alrivik.feature.player.subtitle.impl.SubtitleApiImpl
import com.alrivik.feature.player.subtitle.impl.SubtitleEventsImpl
import com.alrivik.feature.player.subtitle.impl.SubtitleLoaderImpl
import com.alrivik.feature.player.subtitle.impl.SubtitleStatusImpl
import com.alrivik.feature.searchpage.model.fileupload.SearchFileUploadHelperImpl
import com.alrivik.feature.searchpage.model.fileupload.SearchFileUploaderImpl
import com.alrivik.util.AiUploadClientImpl
import crypto.Crypto
import fileuploadimpl.FileUploaderFactoryImpl
import app.auth.AccountService
import app.bridge4.AiModelConfigManager
import app.bridge4.AppConfig
import kmpbridge.ClipboardBridge
import app.bridge4.FileSystemBridge
import kmpbridge.PathBridge
import kmpbridge.ProgressBridge
import app.clouddrive.CloudFileSource
import app.clouddrive.NamedSource
import app.clouddrive.NamedTarget
import app.bridge3.DataRequester
import app.errors.ErrorCallback
import app.errors.ThrowableCallback
import analytics.Broadcaster
import analytics.EventSender
import analytics.UrlLoader
import kmpservice.OssUploader
import tracing.TraceReporter
import kmpui.KmpUiBridge
import uploader.UploaderFactory
import kmpupload.EmptyBindingTarget
import kmpupload.SearchFileUploadHelper
import kmpupload.SearchFileUploader
import kmpupload.Serializer
import mapcard.MapCardService
import materialupload.MaterialUploaderImpl
import media.MediaPlaybackListener
import app.security.RsaSecurityProvider
import locator.ServiceLocator
import service.WebService
import service.WebWindowService
import comment.CommentActionListener
import followevent.FollowEventDispatcher
import subtitle.DeprecatedSubtitle
import subtitle.SubtitleEvents
import subtitle.SubtitleLoader
import subtitle.SubtitleStatus
import subtitle2.SubtitleApi
import app.subtitle.SubtitleStore
import subtitlestoreimpl.SubtitleStoreImpl
import uploadlistener.UploadListenerImpl
import videostat.VideoPlaybackReporter
import app.clouddrive.video.VideoStatReporter

/**
 * Runs every binding in one execute call with no branching, so no condition (device, login,
 * config) skips a registration.
 */
class InitRegisterKmpServicesTask(val id: Int) : StartUpTask(id,"InitRegisterKmpServicesTask") {

    override fun execute(): Void? {
        // Each register call keys the implementation by the class passed first, so lookups have to
        // use that interface class rather than the implementation's own class.
        ServiceLocator.register(AccountService::class.java, KmpAccountService())
        ServiceLocator.register(PathBridge::class.java, KmpPathBridge())
        ServiceLocator.register(EventSender::class.java, KmpEventSender())
        ServiceLocator.register(Broadcaster::class.java, KmpLogBridge())
        ServiceLocator.register(ClipboardBridge::class.java, KmpClipboardBridge())
        // TraceReporter goes through registerFactory with a factory object instead of register
        // with a ready instance; MaterialUploader further down is handled the same way.
        ServiceLocator.registerFactory(TraceReporter::class.java, KmpObjectFactory())
        ServiceLocator.register(UrlLoader::class.java, KmpUrlLoader())
        // A single KmpAppConfig instance is registered under both AppConfig and
        // AiModelConfigManager, so both lookups return the same object and any state it holds is
        // shared between them.
        val appConfig = KmpAppConfig()
        ServiceLocator.register(AppConfig::class.java, appConfig)
        ServiceLocator.register(AiModelConfigManager::class.java, appConfig)
        // Crypto lookups are answered by the RSA security provider from the app security package.
        ServiceLocator.register(Crypto::class.java, RsaSecurityProvider())
        ServiceLocator.register(VideoStatReporter::class.java, KmpVideoStatReporter())
        ServiceLocator.register(VideoPlaybackReporter::class.java, KmpVideoPlaybackReporter())
        // PlayerController is backed by the Android player service implementation and
        // VideoPlaybackInfo by the host implementation, as two separate objects.
        ServiceLocator.register(PlayerController::class.java, CloudPlayerAndroidServiceImpl())
        ServiceLocator.register(VideoPlaybackInfo::class.java, CloudPlayerHostImpl())
        // Subtitle support is spread over six keys, each with its own impl object: loader, api,
        // store and events here, then status and deprecated further down.
        ServiceLocator.register(SubtitleLoader::class.java, SubtitleLoaderImpl())
        ServiceLocator.register(SubtitleApi::class.java, SubtitleApiImpl())
        ServiceLocator.register(SubtitleStore::class.java, SubtitleStoreImpl())
        ServiceLocator.register(SubtitleEvents::class.java, SubtitleEventsImpl())
        ServiceLocator.register(NamedTarget::class.java, KmpNamedTarget())
        ServiceLocator.register(CloudFileSource::class.java, KmpCloudFileSource())
        ServiceLocator.register(CloudDriveDownloadClient::class.java, DownloadClientServiceImpl())
        ServiceLocator.register(KmpUiBridge::class.java, KmpUiBridgeImpl())
        ServiceLocator.register(SubtitleStatus::class.java, SubtitleStatusImpl())
        ServiceLocator.register(DeprecatedSubtitle::class.java, DeprecatedSubtitleImpl())
        // ThrowableCallback and ErrorCallback get distinct implementations, so the two error hooks
        // do not share an object.
        ServiceLocator.register(ThrowableCallback::class.java, KmpThrowableCallback())
        ServiceLocator.register(ErrorCallback::class.java, KmpErrorLogBridge())
        ServiceLocator.register(IAlgorRequestManager::class.java, AlgorRequestManagerImpl())
        // Transcode info and transcode result come from different packages and are registered as
        // separate keys with separate implementations.
        ServiceLocator.register(TranscodeInfoProvider::class.java, TranscodeInfoProviderImpl())
        ServiceLocator.register(TranscodeResultProvider::class.java, TranscodeResultProviderImpl())
        // FeatureFlags, Refreshable, PlayHistoryReporter, ProgressBridge and VelteFenInfo all take
        // implementations from the cloudplayimpl package.
        ServiceLocator.register(
            FeatureFlags::class.java,
            FeatureFlagsImpl()
        )
        ServiceLocator.register(Refreshable::class.java, RefreshableImpl())
        ServiceLocator.register(PlayHistoryReporter::class.java, PlayHistoryReporterImpl())
        ServiceLocator.register(
            ProgressBridge::class.java,
            ProgressBridgeImpl()
        )
        ServiceLocator.register(
            VelteFenInfo::class.java,
            VelteFenInfoImpl()
        )

        // The CloudFileFilter instance is kept in a local and registered with an explicit
        // CloudFileCallback type argument, so it is keyed by that interface.
        val impl: CloudFileFilter = CloudFileFilter()
        SeriesWindowHelper.isEnabled
        ServiceLocator.register<CloudFileCallback>(CloudFileCallback::class.java, impl)
        ServiceLocator.register(DataRequester::class.java, KmpDataRequester())
        ServiceLocator.register(ConfigStore::class.java, KmpConfigStore())
        ServiceLocator.register(EmptyBindingTarget::class.java, KmpEmptyBinding())
        ServiceLocator.register(DataRequester::class.java, KmpDataRequester())
        // File system, file provider and network status are each backed by a new app-side
        // implementation.
        ServiceLocator.register(FileSystemBridge::class.java, KmpFileSystemBridge())
        ServiceLocator.register(FileProviderService::class.java, FileProviderServiceImpl())
        ServiceLocator.register(NetworkStatus::class.java, KmpNetworkStatus())
        // In the upload group, the AI upload client, AI uploader, chat uploader factory, image
        // suggestion, file uploader factory and search uploader each get their own new instance.
        ServiceLocator.register(AiUploadClient::class.java, AiUploadClientImpl())
        ServiceLocator.register(AiFileUploader::class.java, AiFileUploaderImpl())
        ServiceLocator.register(UploaderFactory::class.java, NativeChatUploaderFactory())
        ServiceLocator.register(
            ImageSugService::class.java,
            NativeChatImageSug()
        )
        ServiceLocator.register(FileUploaderFactory::class.java, FileUploaderFactoryImpl())
        ServiceLocator.register(SearchFileUploader::class.java, SearchFileUploaderImpl())


        // AlbumUsageTracker is answered by a MediaPlaybackListener instance, so a lookup by the
        // tracker interface returns a playback listener.
        ServiceLocator.register(AlbumUsageTracker::class.java, MediaPlaybackListener())
        ServiceLocator.register(UploadListener::class.java, UploadListenerImpl())
        ServiceLocator.register(SearchFileUploadHelper::class.java, SearchFileUploadHelperImpl())
        // OssUploader lookups receive the AI OSS kmp upload helper.
        ServiceLocator.register(OssUploader::class.java, AIOssKmpUploadHelper())

        ServiceLocator.registerFactory(MaterialUploader::class.java, MaterialUploaderImpl())

        ServiceLocator.register(
            EmptyBindingTarget::class.java,
            KmpEmptyBinding()
        )
        // ChatNativeFileUploadImpl.UploadService is referenced without a constructor call, so this
        // key receives that existing object rather than a fresh one.
        ServiceLocator.register(
            UploadResumer::class.java,
            ChatNativeFileUploadImpl.UploadService
        )
        ServiceLocator.register(Serializer::class.java, KmpSerializer())
        // The map card service is backed by the AMap feature downloader.
        ServiceLocator.register(MapCardService::class.java, AMapFeatureDownloader())
        // NamedSource is served by the nested AppIdentifierProvider declared below.
        ServiceLocator.register(NamedSource::class.java, AppIdentifierProvider())
        ServiceLocator.register(WebService::class.java, WebWindowService())
        // FollowEventDispatcher is passed by name with no constructor call, so every
        // CommentActionListener lookup shares that single object.
        ServiceLocator.register(CommentActionListener::class.java, FollowEventDispatcher)
        return null
    }

    /**
     * Minimal NamedSource whose name is always the constant "app". It holds no state, so the one
     * registered instance serves every caller.
     */
    class AppIdentifierProvider : NamedSource {
        override fun getName(): String {
            return "app"
        }
    }
}
