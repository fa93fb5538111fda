/*
 * Each function returns a fixed string equal to its own name, giving callers one spelling of the
 * key to send under or observe in an event store.
 */
package com.bririlin.kmp_ai_studio.image_editor.context

/** The names of the events that report how an edit task goes. */
object EditorEventKeys {
    /**
     * The store routes by exact text, so changing one of these strings cuts off listeners
     * registered under the old one.
     */
    fun eraseFailedEvent(): String = "eraseFailedEvent"
    fun requestErrorEvent(): String = "requestErrorEvent"
    fun processFailedEvent(): String = "processFailedEvent"
    fun processErrorEvent(): String = "processErrorEvent"
    fun watermarkResultEvent(): String = "watermarkResultEvent"
    fun textResultEvent(): String = "textResultEvent"
    fun analysisStartEvent(): String = "analysisStartEvent"
    fun segmentationResultEvent(): String = "segmentationResultEvent"
    fun tagFetchStartEvent(): String = "tagFetchStartEvent"
    fun tagFetchedEvent(): String = "tagFetchedEvent"
    fun subjectRecognitionStartEvent(): String = "subjectRecognitionStartEvent"
    fun editFinishedEvent(): String = "editFinishedEvent"
    fun showToastEvent(): String = "showToastEvent"
}
