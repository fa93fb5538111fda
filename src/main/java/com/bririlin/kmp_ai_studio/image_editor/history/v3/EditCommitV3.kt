package com.bririlin.kmp_ai_studio.image_editor.history.v3

/**
 * An entry of the edit history, as panels see it. Every entry has a sequence [number]. An entry
 * is either a label ([HistoryLabel]): an image state the history can return to, or an operation
 * ([OperationCommit]): a step made on top of the latest label. The operation kinds below are the
 * names the panels check for; every operation of the history is all of them.
 */
interface EditCommitV3 {

    /** The sequence number of the entry in its history, counting from 1. */
    fun number(): Long

    /** An image state: the image [imageKey] and the changes that led to it. */
    interface HistoryLabel : EditCommitV3 {
        val imageKey: String
        val changes: List<EditEffectResult>

        /** Where the image of this state is: its URI when known, else its key. */
        fun getImageUrl(): String

        /** The image key. */
        fun value(): String = imageKey

        /** The image key, under the name the panels show. */
        val label: String get() = imageKey

        /** The image key as text. */
        val text: String get() = imageKey

        fun text(): String = imageKey

        /** Where the image of this state is; see [getImageUrl]. */
        fun path(): String = getImageUrl()

        /** The image key of this state. */
        fun imageKey(): String = imageKey
    }

    /** A label that also carries the canvas history of its state. */
    interface CanvasHistoryLabel : HistoryLabel {
        fun getHistory(): Any?
    }

    /** A step on top of the latest label: the [value] a panel recorded, if any. */
    interface OperationCommit : EditCommitV3 {
        val value: Any?

        fun value(): Any? = value

        /** The recorded value as text, "" for none. */
        val text: String get() = value?.toString().orEmpty()

        fun text(): String = text

        /** The recorded value; see [value]. */
        fun recordedValue(): Any? = value
    }

    /** An operation entry; see [OperationCommit]. */
    interface OperationEntry : OperationCommit

    /** An operation made by a panel; see [OperationCommit]. */
    interface BookItemCreator : OperationCommit

    /** An operation that revises the latest label; see [OperationCommit]. */
    interface Revision : OperationCommit

    /** An operation with an effect on the image: [effectResult] is its (first) change. */
    interface EffectStep : OperationCommit {
        fun effectResult(): EditEffectResult?
    }
}
