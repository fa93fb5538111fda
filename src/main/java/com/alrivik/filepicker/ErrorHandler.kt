package com.alrivik.filepicker

import album.AlbumItem
import album.AlbumMediaItem
import app.model.PickOriginResult
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The album picker's listeners (the pages that show the picker, added with [addListener]) and
 * what the picker's camera capture reports to them. Captured images reach every listener as a
 * batch result; a cancelled, refused or failed capture has no listener entry (the picker shows
 * its own toast for the last two), so those hooks do nothing unless a subclass overrides them.
 */
open class ErrorHandler {

    private val listeners = CopyOnWriteArrayList<FilePickerView>()

    fun addListener(listener: FilePickerView) {
        listeners.addIfAbsent(listener)
    }

    fun removeListener(listener: FilePickerView) {
        listeners.remove(listener)
    }

    /** Runs [action] for every listener, in the order they were added. */
    protected fun forEachListener(action: (FilePickerView) -> Unit) {
        for (listener in listeners) {
            action(listener)
        }
    }

    /** Images were shot and are handed back as picked items. */
    open fun onImagesCaptured(items: List<AlbumItem>) {
        forEachListener { it.onBatchResult(items) }
    }

    /**
     * Images were shot for an AI tool ([aiToolScene], with the text [sendText] to send along): they
     * are handed back as picked items marked with the tool.
     */
    open fun onAiToolSceneCaptured(
        data: List<AlbumMediaItem>,
        sendText: String,
        aiToolScene: String,
        result: PickOriginResult
    ) {
        val items = ArrayList<AlbumItem>(data.size)
        for (media in data) {
            val path = media.mFilePath ?: media.localPathOrUrl ?: continue
            val item = AlbumItem()
            item.path = path
            item.name = path.substringAfterLast('/')
            item.fileName = item.name
            item.type = "image"
            item.sourceType = "local"
            item.source = "shoot"
            item.toolType = aiToolScene
            items.add(item)
        }
        if (items.isNotEmpty()) {
            forEachListener { it.onBatchResult(items) }
        }
    }

    /** The capture was cancelled. */
    open fun onCaptureCancelled() {
    }

    /** The camera permission was refused. */
    open fun onPermissionDenied() {
    }

    /** The capture failed. */
    open fun onCaptureFailed() {
    }
}
