package com.bririlin.qc.api

/**
 * The agent a QA request is answered by: the normal answer, deep search (DS) or deep research
 * (DRS). [requestValue] is the name sent in the request and kept in the store.
 */
enum class QcRequestAgentType(val requestValue: String) {
    NORMAL("normal"),
    DS("ds"),
    DRS("drs"),
}
