package com.alrivik.chat_native

/**
 * The parameters a chat session manager is built with: how many messages one page of the list
 * loads, and the sync state (mode and scene) and entry source that every session it opens is
 * marked with.
 */
class ChatParams(
    val listConfig: ListConfig = ListConfig(),
    private val syncParams: SyncParams = SyncParams(),
    private val entryParams: EntryParams = EntryParams(),
) {

    /**
     * Paging of the message list: pageSize messages per load; timeTitleInterval is the gap (ms)
     * between two QAs that puts a time title between them (0: every QA after a timed one).
     */
    class ListConfig(val pageSize: Int = DEFAULT_PAGE_SIZE, val timeTitleInterval: Long = 0L)

    /** How sessions are synced: the sync mode and the scene they belong to. */
    class SyncParams(
        private val mode: String = "",
        private val scene: String = "",
    ) {
        fun mode(): String = mode

        fun scene(): String = scene

        /** The first value of the session options: the mode. */
        fun mainValue(): String = mode

        /** The second value of the session options: the scene. */
        fun subValue(): String = scene
    }

    /** Where the chat was entered from. */
    class EntryParams(private val source: String = "") {
        fun source(): String = source

        /** The value of the state options: the source. */
        fun subValue(): String = source
    }

    fun syncParams(): SyncParams = syncParams

    fun entryParams(): EntryParams = entryParams

    /** The options a session is opened with: the sync mode and scene. */
    fun sessionOptions(): SyncParams = syncParams

    /** The state a session is marked with: the entry source. */
    fun stateOptions(): EntryParams = entryParams

    companion object {
        const val DEFAULT_PAGE_SIZE = 20

        /** The params in use now; null until some caller sets them. */
        @JvmStatic
        @Volatile
        var current: ChatParams? = null

        /** The params a manager falls back to: the defaults. */
        @JvmStatic
        val stored: ChatParams
            get() = ChatParams()
    }
}
