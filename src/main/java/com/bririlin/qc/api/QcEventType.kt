/*
 * Names each event type by its string key and gives it a two-letter trace abbreviation. Each
 * constant also registers itself in ClassRegistry's type map.
 */
package com.bririlin.qc.api

import app.chat.model.ClassRegistry

enum class QcEventType(val type: String) {
    SIGNAL("signal/post"),
    PLAN_COT("plan_cot/post"),
    BAR_PROGRESS("bar/progress"),
    BAR_IFRAME("bar/iframe"),
    MULTI_CONTENT("multi_load/iframe"),
    PAA("paa/iframe"),
    PRE_MULTI_LOAD_IFRAME("pre_multi_load/iframe"),
    D_250805_V1_TEXT("text/plain");

    init {
        // This runs once per constant when the enum class first initializes, so the map has these
        // entries only after QcEventType is first used.
        ClassRegistry.typeMap().put(type, this)
    }

    // 缩写trace统计采集
    val traceAbbreviation: String
        get() = when (this) {
            SIGNAL -> "sp"
            PLAN_COT -> "pp"
            BAR_PROGRESS -> "bp"
            BAR_IFRAME -> "bi"
            MULTI_CONTENT -> "mi"
            PAA -> "pa"
            PRE_MULTI_LOAD_IFRAME -> "pm"
            D_250805_V1_TEXT -> "tx"
        }
}
