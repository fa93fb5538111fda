package zo

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** The sources of one kind (the card's source type) and their sections. */
@Serializable
data class SourceBlock(
    @SerialName("source_type")
    val sourceType: String? = null,
    @SerialName("section_list")
    val sectionList: SourceSectionList? = null,
)
