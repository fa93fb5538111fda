package com.alrivik.chat_native.contentview.data_model

/**
 * The UI state of one chat session: whether it can be edited, is new, is loading, has a local
 * cache, whether the remote init finished, whether older messages remain, and the results of the
 * local and remote inits. Defaults describe a session not yet initialised.
 */
data class SessionState(
    @get:JvmName("sessionIdValue")
    val sessionId: String = "",
    val editable: Boolean = false,
    val isNewSession: Boolean = false,
    val isLoading: Boolean = true,
    val hasLocalCache: Boolean = false,
    val isRemoteInitFinished: Boolean = false,
    val hasMore: Boolean = false,
    val localInitResult: InitStatus = InitStatus(false, false, false),
    val remoteInitResult: InitStatus = InitStatus(false, false, false),
) {
    fun getSessionId(): String = sessionId
}
