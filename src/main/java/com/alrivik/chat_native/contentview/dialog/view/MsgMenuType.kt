package com.alrivik.chat_native.contentview.dialog.view

/**
 * The items of a message's long-press menu. Menus are shown in declaration order
 * (see MsgMenuTypeOrderComparator).
 */
enum class MsgMenuType {
    MODIFY,
    COPY,
    SELECT_TEXT,
    TTS,
    SHARE,
    DELETE,
    REGENERATE,
    EXPORT_FILE,
    REPORT,
    LIKE,
    DISLIKE,
    DEBUG_MSG,
    ANIN_DEBUG,
    RECONNECT_TEST,
    STOP,
    EDIT;

    /**
     * Collects removals of menu actions. A removed token stays removed: a later add of the same
     * type does not bring it back.
     */
    open class TokenBuilder {
        protected val added = LinkedHashSet<MsgMenuType>()
        protected val removed = HashSet<MsgMenuType>()

        /** Removed actions with no menu item of their own (quote, collapse). */
        protected val removedTokens = HashSet<String>()

        fun removeCopy() = apply { removed.add(COPY) }
        fun removeShare() = apply { removed.add(SHARE) }
        fun removeRegenerate() = apply { removed.add(REGENERATE) }
        fun removeEdit() = apply { removed.add(EDIT); removed.add(MODIFY) }
        fun removeSelectText() = apply { removed.add(SELECT_TEXT) }
        fun removeFeedback() = apply { removed.add(LIKE); removed.add(DISLIKE) }
        fun removeReadAloud() = apply { removed.add(TTS) }
        fun removeExport() = apply { removed.add(EXPORT_FILE) }
        fun removeQuote() = apply { removedTokens.add("quote") }
        fun removeCollapse() = apply { removedTokens.add("collapse") }
        fun removeDelete() = apply { removed.add(DELETE) }

        fun isRemoved(token: String): Boolean = removedTokens.contains(token)
    }

    /** Builds a menu list: the added types, less the removed ones, in declaration order. */
    class Builder : TokenBuilder() {
        /** The items every message menu carries. */
        fun withDefaults() = apply { added.add(DELETE) }
        fun withCopy() = apply { added.add(COPY) }
        fun withRefresh() = apply { added.add(REGENERATE) }
        fun withReport() = apply { added.add(REPORT) }
        fun withShare() = apply { added.add(SHARE) }
        fun withTts() = apply { added.add(TTS) }
        fun withEdit() = apply { added.add(EDIT) }
        fun withSelectText() = apply { added.add(SELECT_TEXT) }

        fun build(): List<MsgMenuType> = added.filter { it !in removed }.sortedBy { it.ordinal }
    }
}
