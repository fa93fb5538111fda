/*
 * Starts audiobook playback from a DataMap of launch parameters. build runs these steps in order
 * on a shared coroutine scope: it refreshes VIP data when the VIP fix flag is on, picks an
 * assembler for the source type and restores it from the map, may create the player and its page,
 * configures the player, fetches data, and starts a loop that saves history. The player, the
 * latest loading adapter and the save job live in the companion object, so each build shares or
 * replaces them. The pipeline listener is set on AudioManager2 right after the launch call,
 * outside the coroutine.
 */
package com.uc.application.novel.readerbusiness.audio.audiobook

import appcontext.AppContextHolder
import com.dalravik.iflytek.IFlytekTtsEngine
import com.norveza.platform.audio.AudioConfig
import com.norveza.platform.audio.AudioController2
import com.norveza.platform.audio.AudioPlayData
import com.norveza.platform.audio.AudioPlayerPage
import com.norveza.platform.framework.api.AppAbilityApi
import com.norveza.platform.framework.api.AppAbilityApi.Platform
import com.norveza.support.audio.facade.AudioManager2
import com.norveza.support.audio.tts.TtsConfig
import com.uc.application.novel.adapter.NovelSDKEngine
import com.uc.application.novel.readerbusiness.audio.AudioFloatViewManager
import com.uc.application.novel.readerbusiness.audio.TtsSpeakerHelper
import com.uc.application.novel.readerbusiness.audio.TtsUrls
import com.uc.application.novel.readerbusiness.audio.audiobook.type.AudioBookInfoAssembler
import com.uc.application.novel.readerbusiness.audio.audiobook.type.DefaultAudioBookInfoAssembler
import com.uc.application.novel.service.NovelAccountBussiness
import history.PlayHistoryCallback
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import lifecycle.DataMap
import offline.OfflineAudioInfo
import app.audio.player.ListenerDispatcher
import locator.ServiceLocator
import tts.audio.SpeakerPanels
import config.TtsConfigManager

class AudioBookPipeline {
    fun build(dataMap: DataMap) {
        scope.launch {
            if (vipStateFixEnabled) {
                NovelAccountBussiness.getInstance().requestVipData(null)
            }
            val sourceType: Int = mapSourceType(
                    dataMap.getInt(
                            "novelType", 0
                    )
            )
            // Source types with no registered assembler fall back to the shared default assembler.
            var assembler: AudioBookInfoAssembler? = assemblers.get(sourceType)
            if (assembler == null) {
                assembler = defaultAssembler
            }
            // This must run before configurePlayer, which reads the assembler's bookId and type
            // for the offline info.
            assembler.restoreFromBundle(dataMap)
            // openWindow may replace the shared player, so it runs before configurePlayer pushes
            // settings into it.
            openWindow(dataMap, sourceType)
            configurePlayer(assembler)
            AudioFloatViewManager.getInstance().updateVisibilityForWindow(true, null)
            fetchData(assembler)
            // This runs only after fetchData has returned, in the same coroutine.
            startPeriodSave(assembler)
        }
        AudioManager2.getInstance().setPipeline(AudioBookPlayerListener())
    }

    /**
     * Builds the TTS settings and playback data, then hands them to the shared player along with
     * the online config and data providers. Each call on the player is guarded, so when no player
     * exists yet everything built here is dropped.
     */
    private fun configurePlayer(audioBookInfoAssembler: AudioBookInfoAssembler) {
        val playData: AudioPlayData = AudioPlayData()
        val ttsConfig: TtsConfig = TtsConfig()
        NovelSDKEngine.getInstance().getEventService()
                .init()
        val speakerPanelType: Int = SpeakerPanels.TYPE_NONE
        ttsConfig.setTtsClassName(IFlytekTtsEngine::class.java.getName())
        ttsConfig.setAppId("YOUR_IFLYTEK_APP_ID")
        ttsConfig.setApiKey("YOUR_IFLYTEK_API_KEY")
        // The secret is decrypted through AppAbilityApi each time the player is configured.
        ttsConfig.setApiSecret(
                ServiceLocator.getService(AppAbilityApi::class.java)
                        .decrypt("Et4Q58kJ3p6NtrcbAZXxjLDMvWeqmgmiZv3vOg13iHc=")
        )
        // The speak path is the feed service's current book id.
        ttsConfig.setSpeakPath(
                NovelSDKEngine.getInstance().getFeedService().getCurrentBookId()
        )
        playData.setTtsConfig(ttsConfig)
        playData.setChapterList(TtsSpeakerHelper.buildSpeakerList())
        playData.setSpeakerList(TtsSpeakerHelper.buildEngineResources())
        playData.setPlayList(TtsSpeakerHelper.buildSpeedOptions())
        playData.setSpeakerGroups(TtsSpeakerHelper.buildSpeakerResourceMap())
        // The book id and type come from the assembler state restored in build.
        playData.setOfflineInfo(
                OfflineAudioInfo(
                        audioBookInfoAssembler.bookId,
                        audioBookInfoAssembler.type,
                        false
                )
        )
        val config: AudioConfig = AudioConfig()
        config.setStartIndex(2)
        config.setSpeakers(arrayOf<String?>(TtsUrls.bookChapterInfoPath))
        config.setVoiceInfo(OnlinePlayerDataProvider())
        config.setSpeed(TtsConfigManager.getInstance().getSpeed())
        config.setTimerSeconds(TtsConfigManager.getInstance().getTimerSeconds())
        config.setRetryCount(TtsConfigManager.getInstance().getRetryCount())
        if (player != null) {
            player!!.setOnlineConfig(config)
        }
        if (player != null) {
            player!!.setPlaybackData(playData)
        }
        if (player != null) {
            player!!.setHimalayaProvider(HimalayaDataProvider())
        }
        // If the assembler returns no dispatcher, the player's data callback is left unchanged.
        val dispatcher: ListenerDispatcher? = audioBookInfoAssembler.createPlaybackListener()
        if (dispatcher != null && player != null) {
            player!!.setDataCallback(dispatcher)
        }
        val podcastProvider: PodcastDataProvider = PodcastDataProvider()
        if (player != null) {
            player!!.setPodcastProvider(podcastProvider)
        }
    }

    companion object {
        /**
         * This is set only by openWindow on a cold start window, so it can still be null or keep
         * an earlier build's controller.
         */
        var player: AudioController2? = null
            private set
        @JvmField
        val instance: AudioBookPipeline = AudioBookPipeline()
        /**
         * This holds the adapter from the latest fetchData, and the load callback reads this field
         * at the moment it fires.
         */
        var dataLoadTask: AudioBookPlayerAdapter? = null
            private set
        private var periodSaveJob: Job? = null
        private val scope: CoroutineScope by lazy(AudioBookScopeFactory())
        /**
         * After disable is called, the save loop exits on its next round, and nothing here sets
         * the flag back to true.
         */
        var enabled: Boolean = true
            private set
        private val assemblers: Map<Int, AudioBookInfoAssembler> by lazy(AssemblerMapInitializer())
        val defaultAssembler: DefaultAudioBookInfoAssembler = DefaultAudioBookInfoAssembler(instance)
        /**
         * Both flags are read once, when the companion is first used, and are true only when the
         * returned value is exactly "1".
         */
        private val himalayaCaptionEnabled: Boolean =
                "1" == ServiceLocator.getService(AppAbilityApi::class.java)
                        .getShareUrl(Platform.QUARK, "cms_novel_caption_himalaya_enable", "1")
        val vipStateFixEnabled: Boolean =
                "1" == ServiceLocator.getService(AppAbilityApi::class.java)
                        .getShareUrl(Platform.QUARK, "cms_novel_business_vip_state_fix", "1")

        @JvmStatic
        fun disable() {
            enabled = false
        }

        private fun openWindow(dataMap: DataMap, sourceType: Int) {
            val routerType: String? = dataMap.getString("router_type", null)
            // Only "cold_start_window" creates a new page and controller, so "window_refresh" and
            // every other value keep the existing player.
            if ("cold_start_window" == routerType) {
                // The boolean follows the caption switch for source type 6, is false for type 7
                // and is true for every other type.
                val playerPage: AudioPlayerPage? = AudioPlayerPage(
                        AppContextHolder.getAppContext(),
                        if (sourceType == 6) himalayaCaptionEnabled else sourceType != 7
                )
                // The page and controller reference each other: the controller uses the page as
                // its callback and as the page's presenter.
                player = AudioController2(playerPage!!.getContext(), playerPage)
                player!!.setPlayerCallback(playerPage)
                playerPage.setAudioPresenter(player)
            } else if ("window_refresh" == routerType) {}
        }

        private suspend fun fetchData(audioBookInfoAssembler: AudioBookInfoAssembler) {
            val adapter: AudioBookPlayerAdapter? = AudioBookPlayerAdapter(
                    audioBookInfoAssembler,
                    object : AudioBookPlayerAdapter.DataLoader {
                        // Playback starts on the main thread with dataLoadTask, which is this
                        // adapter unless a later build has already replaced it.
                        override fun load() {
                            launchMainThread {
                                audioBookInfoAssembler.startAudioPlayback(
                                        dataLoadTask
                                )
                            }
                        }
                    }, null
            )
            dataLoadTask = adapter
            audioBookInfoAssembler.prepareAndPlay(adapter)
        }

        private fun startPeriodSave(audioBookInfoAssembler: AudioBookInfoAssembler) {
            // Any running loop is cancelled first, so repeated builds leave a single save loop.
            if (periodSaveJob != null && periodSaveJob!!.isActive) {
                periodSaveJob!!.cancel()
            }
            periodSaveJob = scope.launch {
                while (true) {
                    if (!enabled) {
                        return@launch
                    }
                    try {
                        if (AudioManager2.getInstance().isPlaying()) {
                            AudioManager2.getInstance()
                                    .saveHistory(PlayHistoryCallback())
                        }
                        // The loop checks every 10000 ms and saves only while AudioManager2
                        // reports playing.
                        delay(10000)
                    } catch (e: CancellationException) {
                        throw e
                    } catch (e: Exception) {
                        // a failed save is skipped; the next round tries again
                    }
                }
            }
        }
    }
}
