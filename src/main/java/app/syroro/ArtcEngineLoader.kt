/*
 * Describes the split-loaded module that supplies the ARTC real-time engine: its module name
 * "artcsdk", the name of its implementation class, and a fallback engine. The companion hands out
 * one shared loader, created lazily under a lock. getModuleEmptyImpl supplies a NoOpEngine whose
 * methods do nothing unless their own redirect key is supported, so callers always get an
 * IAliRtcEngine rather than null. Every member, including both lazy initializers, first consults
 * an ISurgeon field and forwards through surgeon$dispatch when InstrumentAPI.support accepts its
 * key.
 */
package app.syroro

import android.content.Context
import android.media.Image
import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI
import com.alrivik.bundle.AbsSplitLoader
import com.alrivik.feature.livechat.artc.AILiveArtcVideoCmsConfig
import com.alrivik.feature.livechat.artc.AISyroRoJoinChannelCallback
import com.alrivik.feature.livechat.artc.IAliRtcEngine
import kotlin.LazyThreadSafetyMode

class ArtcEngineLoader : AbsSplitLoader() {

    /**
     * Uses the default synchronized lazy, so each loader creates at most one fallback engine, even
     * when getModuleEmptyImpl is called concurrently.
     */
    private val engineLazy: Lazy<NoOpEngine> = lazy {
        val surgeon = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon, "6")) {
            surgeon!!.`surgeon$dispatch`("6", arrayOf<Any?>()) as NoOpEngine
        } else {
            ArtcEngineLoader.NoOpEngine()
        }
    }

    /**
     * Every method checks its own key against NoOpEngine's companion field, which is separate from
     * the loader's field, and otherwise returns without doing anything, so calls such as init,
     * joinChannel, push and release are dropped.
     */
    class NoOpEngine internal constructor() : IAliRtcEngine {
        override fun init(context: Context, cmsConfig: AILiveArtcVideoCmsConfig) {
            val surgeon = `$surgeonFlag`
            if (InstrumentAPI.support(surgeon, "1")) {
                surgeon!!.`surgeon$dispatch`("1", arrayOf<Any?>(this, context, cmsConfig))
            }
        }

        override fun joinChannel(
            token: String,
            channelId: String,
            useInternalGslb: Boolean,
            joinChannelCallback: AISyroRoJoinChannelCallback
        ) {
            val surgeon = `$surgeonFlag`
            if (InstrumentAPI.support(surgeon, "2")) {
                surgeon!!.`surgeon$dispatch`(
                    "2",
                    arrayOf<Any?>(this, token, channelId, useInternalGslb, joinChannelCallback)
                )
            }
        }

        override fun switchMicrophone(open: Boolean) {
            val surgeon = `$surgeonFlag`
            if (InstrumentAPI.support(surgeon, "5")) {
                surgeon!!.`surgeon$dispatch`("5", arrayOf<Any?>(this, open))
            }
        }

        override fun enablePublishLocalVideo(publish: Boolean) {
            val surgeon = `$surgeonFlag`
            if (InstrumentAPI.support(surgeon, "6")) {
                surgeon!!.`surgeon$dispatch`("6", arrayOf<Any?>(this, publish))
            }
        }

        override fun pushAudio(audioBytes: ByteArray, offsetInFrames: Boolean) {
            val surgeon = `$surgeonFlag`
            if (InstrumentAPI.support(surgeon, "3")) {
                surgeon!!.`surgeon$dispatch`("3", arrayOf<Any?>(this, audioBytes, offsetInFrames))
            }
        }

        override fun pushVideo(image: Image?, rotateDegree: Int) {
            val surgeon = `$surgeonFlag`
            if (InstrumentAPI.support(surgeon, "4")) {
                surgeon!!.`surgeon$dispatch`("4", arrayOf<Any?>(this, image, rotateDegree))
            }
        }

        override fun release() {
            val surgeon = `$surgeonFlag`
            if (InstrumentAPI.support(surgeon, "7")) {
                surgeon!!.`surgeon$dispatch`("7", arrayOf<Any?>(this))
            }
        }

        companion object {
            @Transient
            private var `$surgeonFlag`: ISurgeon? = null
        }
    }

    /**
     * Names the split module; getModuleImplClass supplies the class name that goes with it.
     */
    override fun getModuleName(): String {
        val surgeon = `$surgeonFlag`
        return if (InstrumentAPI.support(surgeon, "3")) {
            surgeon!!.`surgeon$dispatch`("3", arrayOf<Any?>(this)) as String
        } else "artcsdk"
    }

    companion object {
        @Transient
        private var `$surgeonFlag`: ISurgeon? = null

        /**
         * Key "1" lets the redirect return a different loader; otherwise every caller gets the
         * single loader that instanceLazy creates.
         */
        val instance: ArtcEngineLoader
            get() {
                val surgeon = `$surgeonFlag`
                return if (InstrumentAPI.support(surgeon, "1")) {
                    surgeon!!.`surgeon$dispatch`("1", arrayOf<Any?>(this)) as ArtcEngineLoader
                } else instanceLazy.value
            }

        /**
         * SYNCHRONIZED makes concurrent first calls to instance agree on one loader.
         */
        private val instanceLazy: Lazy<ArtcEngineLoader> =
            lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
                val surgeon = `$surgeonFlag`
                if (InstrumentAPI.support(surgeon, "7")) {
                    surgeon!!.`surgeon$dispatch`("7", arrayOf<Any?>()) as ArtcEngineLoader
                } else {
                    ArtcEngineLoader()
                }
            }
    }

    /**
     * Two checks run in order. Key "4" may return any IAliRtcEngine. Key "1" may return a
     * NoOpEngine; if the dispatched result is anything else, or null, the as? cast yields null and
     * engineLazy.value is used. With neither key supported, the result is always engineLazy.value,
     * the same NoOpEngine for this loader.
     */
    override fun getModuleEmptyImpl(): Any {
        val surgeon = `$surgeonFlag`
        val engineSurgeon = `$surgeonFlag`
        return if (InstrumentAPI.support(surgeon, "4")) {
            surgeon!!.`surgeon$dispatch`("4", arrayOf<Any?>(this)) as IAliRtcEngine
        } else if (InstrumentAPI.support(engineSurgeon, "1")) {
            engineSurgeon!!.`surgeon$dispatch`("1",
                arrayOf<Any?>(this)
            ) as? NoOpEngine ?: engineLazy.value
        } else engineLazy.value
    }

    override fun getModuleImplClass(): String {
        val surgeon = `$surgeonFlag`
        return if (InstrumentAPI.support(surgeon, "2")) {
            surgeon!!.`surgeon$dispatch`("2", arrayOf<Any?>(this)) as String
        } else "com.alrivik.artcsdk.AliRtcEngineWrapper"
    }

    /**
     * Has no local work: it acts only when key "5" is supported.
     */
    override fun initModuleSuccess() {
        val surgeon = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon, "5")) {
            surgeon!!.`surgeon$dispatch`("5", arrayOf<Any?>(this))
        }
    }
}
