/*
 * Builds the session, topic, message and executable repositories and hands each the same error
 * handler, which reports a database failure as an analytics event and to the error logger.
 */
package com.bririlin.qc.repo

import app.chat.model.ClientConfig
import settings.KeyValueSettings
import app.errors.ErrorLogger
import app.cardsupport.SessionStore
import app.cardsupport.QcChatDbRepo
import app.cardsupport.Singleton
import app.cardsupport.TopicStore

class RepoFactory(val config: ClientConfig) {
    /**
     * The callback is optional; when it is null only the logger records the error.
     */
    private val errorHandler = ErrorHandler { error ->
        config.callback?.recordEvent(
            "qc_chat_db_error",
            mapOf(
                "error_msg" to error.message,
                "error_stack" to error.stackTraceToString()
            )
        )
        ErrorLogger.INSTANCE.onError("qc_chat_db_error", error)
        // Returning true marks the error as handled, so ExecutableDbRepo swallows it instead of
        // rethrowing.
        return@ErrorHandler true
    }

    fun createSessionRepo(
        db: SessionStore,
        kvSource: KeyValueSettings
    ): ChatDao = SessionRepoImpl(
        db, kvSource, errorHandler
    )

    fun createTopicRepo(
        db: TopicStore
    ): ChatGroupDao = SessionTopicRepoImpl(
        db, errorHandler
    )

    fun createQaRepo(
        db: QcChatDbRepo
    ): ChatMessageStore = QaSessionRepositoryImpl(
        db, errorHandler
    )

    fun createExecutableRepo(executableDb: Singleton): ExecutableRepo {
        return ExecutableDbRepo(executableDb, errorHandler)
    }
}
