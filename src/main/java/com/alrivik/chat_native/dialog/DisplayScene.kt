package com.alrivik.chat_native.dialog

/** Where a related-documents dialog was opened from; value is the name sent with its stats. */
enum class DisplayScene(val value: String) {
    ANSWER_RAG("answer_rag"),
    SOURCE_BADGE("source_badge"),
    DEEP_THINK_RAG("deep_think_rag"),
    DRS_RESEARCH("drs_research"),
    DRS_REPORT("drs_report")
}
