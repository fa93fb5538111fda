/*
 * Connects the chat module to its host services. init receives eighteen lazily created services
 * and hands each one to a static holder or hub. Only the first call has any effect, so a service
 * cannot be replaced later through this method.
 */
package chat.bridge

import app.bridge2.AiOfficeManagerProvider
import app.bridge2.AiVoiceConfigHolder
import app.bridge2.ClipboardHolder
import app.bridge2.AccountProvider
import app.bridge2.CommonServiceHolder
import app.bridge2.ControlEventHub
import app.bridge2.CredentialProvider
import app.bridge2.DeferredAction
import app.bridge2.DisplayRefreshHelper
import app.bridge2.DownloaderHolder
import app.bridge2.EncryptHolder
import app.bridge2.FeatureFlags
import app.bridge2.HostBridge
import app.bridge2.ImageProcessor
import app.bridge2.ItemStore
import app.bridge2.LazyObjectHolder
import app.bridge2.LocationProvider
import app.bridge2.LocationProviderHolder
import app.bridge2.PlayerHolder
import app.bridge2.ProviderHolder
import app.bridge2.ProviderHolder2
import app.bridge2.SessionHolder
import app.bridge2.StatListener
import app.bridge2.StringFetcher
import app.bridge2.TraceFactory
import app.bridge2.TtsEngineHolder
import app.bridge2.UploadServiceHolder
import app.bridge2.VoiceAssistant
import app.bridge2.WindowOpener
import app.bridge2.Signer
import com.bririlin.kmp.base.tts.SessionParams
import com.alrivik.chat.config.download.DownloadRequestHandler
import com.alrivik.chat.upload.serivce.UploadStarter
import preview.FilePreviewer
import imagegen.ImageGenHub

object ChatModuleInitializer {
    /**
     * Guards init and is never reset, so it stays true for the object's whole lifetime.
     */
    private var initialized = false

    /**
     * Each argument is a Lazy that is forwarded as is. Its value is never read here, so no service
     * is created during init; each is built on the first access of its value. The holder that
     * receives each argument is fixed by the calls below, not by the parameter name, so check the
     * body when adding or moving a service.
     */
    fun init(
        chatAppHost: Lazy<HostBridge>,
        chatCommonService: Lazy<LocationProvider>,
        fileUploader: Lazy<UploadStarter>,
        chatTracer: Lazy<TraceFactory>,
        chatStatAgent: Lazy<StatListener>,
        chatAccount: Lazy<AccountProvider>,
        chatWebService: Lazy<WindowOpener>,
        chatEncrypt: Lazy<Signer>,
        chatDownloader: Lazy<DownloadRequestHandler>,
        chatAIVoiceConfig: Lazy<VoiceAssistant>,
        chatWebDialog: Lazy<DeferredAction>,
        chatBigFileCms: Lazy<CredentialProvider>,
        chatTTSPlayer: Lazy<SessionParams>,
        chatShareHelper: Lazy<ImageProcessor>,
        chatGifDrawable: Lazy<Any>,
        chatFpsHelper: Lazy<ItemStore>,
        zaoDianFilePreviewer: Lazy<FilePreviewer>,
        chatClipboard: Lazy<StringFetcher>,
    ) {
        if (initialized) return
        // The flag is set before any registration. A call made from inside one of the setters
        // below therefore returns early. If a setter throws, the flag is already true, and a later
        // init will not register the remaining services.
        initialized = true
        AiOfficeManagerProvider.setProvider(chatAppHost)
        LocationProviderHolder.setDelegate(chatCommonService)
        UploadServiceHolder.setService(fileUploader)
        PlayerHolder.setDelegate(chatTracer)
        ControlEventHub.init(chatStatAgent)
        FeatureFlags.setDelegate(chatAccount)
        SessionHolder.setDelegate(chatWebService)
        EncryptHolder.setDelegate(chatEncrypt)
        DownloaderHolder.setDelegate(chatDownloader)
        AiVoiceConfigHolder.setDelegate(chatAIVoiceConfig)
        ProviderHolder2.setDelegate(chatWebDialog)
        CommonServiceHolder.setDelegate(chatBigFileCms)
        TtsEngineHolder.init(chatTTSPlayer)
        ProviderHolder.setProvider(chatShareHelper)
        LazyObjectHolder.setDelegate(chatGifDrawable)
        DisplayRefreshHelper.setConfig(chatFpsHelper)
        ImageGenHub.setDelegate(zaoDianFilePreviewer)
        ClipboardHolder.setDelegate(chatClipboard)
    }
}
