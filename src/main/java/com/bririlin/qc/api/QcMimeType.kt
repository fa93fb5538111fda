/*
 * Pairs each content kind with a type string. PAA2 and MULTI_LOAD share their strings with keys in
 * QcEventType.
 */
package com.bririlin.qc.api

enum class QcMimeType(val type: String) {
    TEXT("text/plain"),
    FILE("doc/url"),
    DOC("biz/scan_iframe"),
    IMAGE("image/url"),
    VIDEO("video/url"),
    MULTI_LOAD("multi_load/iframe"),
    LIVE_RECORD("text/live_record"),
    PAA("recommend/query"),
    PAA2("paa/iframe"),
    FUNCTIONS("functions/iframe"),
    COMMAND("command"),
    EMPTY_PLAIN("empty/plain")
}
