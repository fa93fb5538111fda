/*
 * Serializable description of a capture effect resource. Each public property getter first asks
 * InstrumentAPI whether its slot, "3" to "7", is supported. If so, it returns the value from
 * surgeonFlag's dispatch; otherwise it returns the backing field.
 */
package avatar.effect.model

import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * SerialName fixes the serialized class name, so it does not follow this class's package.
 */
@Serializable
@SerialName("com.bririlin.kmp_ai_studio.cameo.avatar_capture.effect.CaptureEffectResourceModel")
open class CaptureEffectResourceModel {
    private var name: String? = null // 特效名称
    /**
     * The properties are vals with defaults, so their values come only from deserialization.
     * Fields absent from the input keep these defaults.
     */
    val version: Long? = null
        get() {
            return if (InstrumentAPI.support(surgeonFlag, "3")) {
                surgeonFlag!!.`surgeon$dispatch`("3", arrayOf(this)) as Long?
            } else {
                field
            }
        }
    val key: String? = null
        get() {
            return if (InstrumentAPI.support(surgeonFlag, "4")) {
                surgeonFlag!!.`surgeon$dispatch`("4", arrayOf(this)) as String?
            } else {
                field
            }
        }
    val url: String? = null
        get() {
            return if (InstrumentAPI.support(surgeonFlag, "5")) {
                surgeonFlag!!.`surgeon$dispatch`("5", arrayOf(this)) as String?
            } else {
                field
            }
        }
    /**
     * Read from the serialized key need_preload rather than needPreload.
     */
    @SerialName("need_preload")
    val needPreload: Boolean = false
        get() {
            return if (InstrumentAPI.support(surgeonFlag, "6")) {
                surgeonFlag!!.`surgeon$dispatch`("6", arrayOf(this)) as Boolean
            } else {
                field
            }
        }
    val type: String = "Normal"
        get() {
            return if (InstrumentAPI.support(surgeonFlag, "7")) {
                surgeonFlag!!.`surgeon$dispatch`("7", arrayOf(this)) as String
            } else {
                field
            }
        }

    companion object {
        private var surgeonFlag: ISurgeon? = null
    }

}
