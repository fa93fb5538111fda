/*
 * Serializable content model whose fields all default to null, so absent keys decode to null.
 */
package qc.paa

import com.bririlin.qc.utils.LenientBooleanSerializer
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The serial name's package differs from this class's package, so encoded type names use that
 * name.
 */
@Serializable
@SerialName("com.bririlin.qc.isolate.service.QcHiContent")
data class QcHiContent(
    @SerialName("hi_user_text")
    val hiUserText: String? = null,

    val title: String? = null,

    val content: String? = null,

    @SerialName("show_user_name")
    @Serializable(with = LenientBooleanSerializer::class)
    val showUserName: Boolean? = null
)
