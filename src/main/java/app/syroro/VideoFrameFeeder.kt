/*
 * Feeds camera frames and recording state changes to the live engine and the record state listener
 * held by EmbedViewProvider. pushFrame forwards each image with its rotation and clears firstFrame
 * on the first call. onRecordStart marks recording as started and then reports Open to the
 * listener; onRecordError reports Error. Each method dispatches and returns early when its
 * redirect key is supported.
 */
package app.syroro

import android.media.Image
import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI
import com.alrivik.feature.livechat.artc.AiLiveVideoRecordState

class VideoFrameFeeder internal constructor() {
    private var firstFrame = true

    fun pushFrame(image: Image, rotateDegree: Int) {
        val surgeon = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon!!.`surgeon$dispatch`("1", arrayOf<Any?>(this, image, rotateDegree))
            return
        }
        if (firstFrame) {
            firstFrame = false
            // The values read for the first frame are not used.
            System.currentTimeMillis()
            EmbedViewProvider
            image.width
            image.height
        }
        // When EmbedViewProvider has no engine, the frame is dropped and nothing is queued.
        EmbedViewProvider.getEngine()?.pushVideo(image, rotateDegree)
    }

    fun onRecordStart() {
        val surgeon = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon, "3")) {
            surgeon!!.`surgeon$dispatch`("3", arrayOf<Any?>(this))
            return
        }
        System.currentTimeMillis()
        EmbedViewProvider.markRecordStarted()
        // The listener is optional; if none is set, the Open state goes unreported, but the
        // started mark is still recorded.
        EmbedViewProvider.getRecordStateListener()?.onRecordStateChanged(AiLiveVideoRecordState.Open)
    }

    fun onRecordError() {
        val surgeon = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon, "2")) {
            surgeon!!.`surgeon$dispatch`("2", arrayOf<Any?>(this))
            return
        }
        EmbedViewProvider.getRecordStateListener()
            ?.onRecordStateChanged(AiLiveVideoRecordState.Error)
    }

    companion object {
        @Transient
        private var `$surgeonFlag`: ISurgeon? = null
    }
}
