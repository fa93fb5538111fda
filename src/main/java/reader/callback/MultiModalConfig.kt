package reader.callback

import com.alrivik.chat.config.UploadConfig
import com.alrivik.chat.qk_export.MoreInputType

/**
 * The multimodal inputs an agent offers in its "more" panel ([types]; none by default) and the
 * upload limits of the files they add.
 */
data class MultiModalConfig(
    val types: List<MoreInputType> = emptyList(),
    val uploadConfig: UploadConfig = UploadConfig(),
) {
    /** Whether the live input is offered. */
    val enableLive: Boolean get() = MoreInputType.LIVE in types
}
