package cylerio

import com.alrivik.feature.study.edit.result.domain.PaperPage

/**
 * What a secondary edit page hands back to the paper result window when it closes: [success] true
 * when the user finished with the edit, false when it was discarded; [isDirty] whether the page was
 * changed, and the [page] that was edited.
 */
class CompleteTask(val success: Boolean) {
    var isDirty: Boolean = false
    var page: PaperPage? = null
}
