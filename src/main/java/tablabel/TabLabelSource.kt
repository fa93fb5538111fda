package tablabel

import com.bririlin.kmp_ai_studio.image_editor.context.EditorContext

/** The labels the image open in the editor was tagged with, in the tagger's order (top guess first). */
object TabLabelSource {
    fun currentLabels(): List<String> = EditorContext.current()?.labels?.map { it.label }.orEmpty()
}
