package clouddrivedata

import agreement.TermsLink
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The content of the chat's agreement card (ChatCardDef.CloudDriveAiAgreement, written by
 * AgreementCardJsonBuilder): the card id, its state ("pending", "agreed" or "rejected"), the title,
 * the text that names the agreements, the tip shown after a refusal and the agreement links.
 */
@Serializable
data class AgreementInfo(
    @SerialName("card_id")
    private val id: String? = null,
    private val status: String? = null,
    private val title: String? = null,
    @SerialName("sub_title")
    private val content: String? = null,
    @SerialName("reject_text")
    private val rejectText: String? = null,
    @SerialName("agreement_links")
    private val links: List<TermsLink>? = null,
) {
    fun getId(): String? = id

    fun getStatus(): String? = status

    fun getTitle(): String? = title

    fun getContent(): String? = content

    fun getRejectText(): String? = rejectText

    fun getLinks(): List<TermsLink>? = links
}
