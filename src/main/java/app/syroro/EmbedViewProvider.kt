package app.syroro

import android.content.Context
import appcontext.AppContextHolder
import camera.embed.EmbeddedCameraView
import com.alrivik.feature.livechat.VideoRecordStateListener
import com.alrivik.feature.livechat.artc.AILiveArtcVideoCmsConfig
import com.alrivik.feature.livechat.artc.AISyroRoJoinChannelCallback
import com.alrivik.feature.livechat.artc.IAliRtcEngine
import com.uc.webview.export.extension.EmbedViewConfig
import com.uc.webview.export.extension.IEmbedView
import com.uc.webview.export.extension.IEmbedViewContainer
import java.util.concurrent.ConcurrentHashMap

/**
 * The live chat's RTC side for the artc transport: one engine (from ArtcEngineLoader) serves the
 * client session that joined a channel last. Calls for any other session are ignored. Camera frames
 * reach the engine through VideoFrameFeeder.
 */
object EmbedViewProvider {

    private val recordStateListeners = ConcurrentHashMap<String, VideoRecordStateListener>()

    @Volatile
    private var engine: IAliRtcEngine? = null

    @Volatile
    private var activeSessionId: String? = null

    @Volatile
    private var videoCall = false

    @Volatile
    private var recordStarted = false

    /** The engine of the joined channel, or null when no channel was joined. */
    fun getEngine(): IAliRtcEngine? = engine

    /** Joins the RTC channel for the client session; the result goes to [callback]. */
    fun joinRtcChannel(
        sessionId: String,
        token: String,
        useInternalGslb: Boolean,
        channelId: String,
        callback: AISyroRoJoinChannelCallback
    ) {
        activeSessionId = sessionId
        obtainEngine().joinChannel(token, channelId, useInternalGslb, callback)
    }

    /** Loads and initialises the engine ahead of a video call, so the first frames are not lost. */
    fun prepareVideo() {
        recordStarted = false
        obtainEngine()
    }

    fun setAudioMuted(sessionId: String, muted: Boolean) {
        if (sessionId == activeSessionId) {
            engine?.switchMicrophone(!muted)
        }
    }

    /** Pushes recorded audio to the channel; muted audio is sent as silence of the same length. */
    fun sendAudio(sessionId: String, data: ByteArray, muted: Boolean) {
        if (sessionId == activeSessionId) {
            engine?.pushAudio(if (muted) ByteArray(data.size) else data, false)
        }
    }

    /** Switches the session between audio and video call; video is published once recording runs. */
    fun setVideoCall(sessionId: String, isVideoCall: Boolean) {
        if (sessionId != activeSessionId) {
            return
        }
        videoCall = isVideoCall
        engine?.enablePublishLocalVideo(isVideoCall && recordStarted)
    }

    /** The page's live camera view: its frames go to the engine of the joined channel. */
    fun createCameraView(config: EmbedViewConfig, context: Context, container: IEmbedViewContainer?): IEmbedView {
        val view: SyroRoCameraView = EmbeddedCameraView(context, config, container)
        view.setCameraListener(VideoFrameFeeder())
        return view
    }

    fun registerRecordStateListener(sessionId: String, listener: VideoRecordStateListener) {
        recordStateListeners[sessionId] = listener
    }

    /** The record state listener of the session that joined the channel. */
    fun getRecordStateListener(): VideoRecordStateListener? {
        val sessionId = activeSessionId ?: return null
        return recordStateListeners[sessionId]
    }

    /** The camera delivers frames: a video call starts publishing them. */
    fun markRecordStarted() {
        recordStarted = true
        if (videoCall) {
            engine?.enablePublishLocalVideo(true)
        }
    }

    /**
     * Forgets the session; when it is the one in the channel, the engine leaves and is released.
     * stayOnLastFrame keeps the camera's last picture on screen, which the page's view does itself.
     */
    fun release(sessionId: String, stayOnLastFrame: Boolean) {
        recordStateListeners.remove(sessionId)
        if (sessionId != activeSessionId) {
            return
        }
        activeSessionId = null
        videoCall = false
        recordStarted = false
        val current = engine
        engine = null
        current?.release()
    }

    private fun obtainEngine(): IAliRtcEngine {
        engine?.let { return it }
        synchronized(this) {
            engine?.let { return it }
            val created = ArtcEngineLoader.instance.getModule() as IAliRtcEngine
            // The tree names no remote key for the video settings, so the defaults apply.
            created.init(AppContextHolder.getContext(), AILiveArtcVideoCmsConfig())
            engine = created
            return created
        }
    }
}
