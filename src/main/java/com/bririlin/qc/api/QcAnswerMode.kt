/*
 * Maps three answer modes to the integer codes 0, 1 and 2.
 */
package com.bririlin.qc.api

enum class QcAnswerMode(val type: Int) {
    NORMAL(0),
    DS(1),
    DRS(2)
}
