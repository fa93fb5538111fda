package textedit

import com.brarelor.panel.text.module.TextNodeType
import com.bririlin.kmp_ai_studio.http.data.NodeWrapper
import com.bririlin.kmp_ai_studio.image_editor_v2.download.AsRDownloader
import com.bririlin.kmp_ai_studio.image_editor_v2.download.DownloadState2
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * A text resource chosen in the text panel: a template, a flower style or a font ([type]), its
 * resource node, and whether it is only being tried ([isTemp]) rather than applied.
 */
class TextNode2(
    val type: TextNodeType,
    @get:JvmName("nodeWrapperValue") val nodeWrapper: NodeWrapper,
    val isTemp: Boolean,
) {
    fun getNodeWrapper(): NodeWrapper = nodeWrapper

    /** The resource node, under the name the text panel reads it by. */
    val nodeData: NodeWrapper get() = nodeWrapper

    /** The download state of the node's resource; null when it has no resource id. */
    fun getDownloadState(): MutableStateFlow<DownloadState2?>? =
        nodeWrapper.getResourceId()?.let { AsRDownloader.getInstance().getResourceState(it) }

    override fun toString(): String = "TextNode2(type=$type, node=${nodeWrapper.key}, isTemp=$isTemp)"
}
