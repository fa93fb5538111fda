package com.bririlin.kmp_ai_studio.image_editor.history.v3

import java.util.concurrent.atomic.AtomicLong

/** The entries the edit history keeps; see [EditCommitV3]. */
sealed class EditCommit : EditCommitV3 {

    private val sequence: Long = counter.incrementAndGet()

    override fun number(): Long = sequence

    /** An image state: the image [imageKey], the [changes] that led to it and its URI when known. */
    class HistoryLabel(
        override val imageKey: String,
        override val changes: List<EditEffectResult>,
        val imageUri: String? = null,
    ) : EditCommit(), EditCommitV3.HistoryLabel {

        override fun getImageUrl(): String = imageUri ?: imageKey

        override fun toString(): String = "HistoryLabel(#${number()}, imageKey=$imageKey, changes=$changes)"
    }

    /** A step made by a panel: what it carries ([payload]) and extra values ([map]). */
    class BookItemCreator(
        val payload: FolderContentActivity?,
        val map: Map<String, Any>?,
    ) : EditCommit(), EditCommitV3.OperationEntry, EditCommitV3.BookItemCreator, EditCommitV3.Revision,
        EditCommitV3.EffectStep {

        /** The recorded value, or the change(s) the step made. */
        override val value: Any?
            get() = when (payload) {
                is FolderContentActivity.Value -> payload.value
                is FolderContentActivity.SingleChange -> payload.change
                is FolderContentActivity.ChangeList -> payload.changes
                null -> null
            }

        override fun effectResult(): EditEffectResult? = when (payload) {
            is FolderContentActivity.SingleChange -> payload.change
            is FolderContentActivity.ChangeList -> payload.changes.firstOrNull()
            else -> null
        }

        override fun toString(): String = "BookItemCreator(#${number()}, payload=$payload, map=$map)"
    }

    private companion object {
        val counter = AtomicLong()
    }
}
