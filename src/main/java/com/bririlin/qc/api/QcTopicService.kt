package com.bririlin.qc.api

import app.qa.QcBaseService

/** The topics of chat sessions, as the server lists them and the store keeps them. */
interface QcTopicService : QcBaseService {
    /** Drops the topics kept in the store for the session [sessionId]. */
    fun deleteLocalTopics(sessionId: String)
}
