/*
 * Holds optional parent trace and span IDs plus a trace map, empty by default.
 */
package com.alrivik.chat.upload.serivce

data class UploadTraceConfigForKMP(
    var parentTraceId: String? = null,
    var parentSpanId: String? = null,
    var traceMap: Map<String, String> = mutableMapOf()
)
