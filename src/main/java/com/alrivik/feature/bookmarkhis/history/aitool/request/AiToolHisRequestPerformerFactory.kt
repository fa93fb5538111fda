package com.alrivik.feature.bookmarkhis.history.aitool.request

/** The requests of the AI tool history page. */
class AiToolHisRequestPerformerFactory {

    /** Which request to perform: read the history list, or delete entries from it. */
    enum class AiToolRequestPerformerEnum {
        HISTORY,
        DELETE
    }
}
