package reco

import com.bririlin.kmp_ai_studio.http.data.NodeWrapper
import com.bririlin.kmp_ai_studio.image_editor.net.algorithm.LabelInfo
import kotlinx.serialization.Serializable

/**
 * The data of the editor panel's recommend answer (AIUgcEditorRecommendResponse): the recommended
 * template resources, the labels they were picked by, and the recommended prompts, each with an
 * optional deeplink that opens it instead of a text generation.
 */
@Serializable
data class RecoPayload(
    val nodes: List<NodeWrapper>? = null,
    val labels: List<LabelInfo>? = null,
    val recoItems: List<RecoItem>? = null,
) {
    @Serializable
    data class RecoItem(
        val title: String? = null,
        val prompt: String? = null,
        val deeplink: String? = null,
    )
}
