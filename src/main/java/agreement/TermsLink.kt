package agreement

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * One agreement text linked from the agreement card: the title it shows under and the url that
 * opens it ("name" and "url" in the card content).
 */
@Serializable
data class TermsLink(
    @SerialName("name")
    private val title: String? = null,
    private val url: String? = null,
) {
    fun getTitle(): String? = title

    fun getUrl(): String? = url
}
