/*
 * Input search modes, each carrying a request type string: NONE and DS reuse agent type values,
 * while DRS uses a literal.
 */
package com.alrivik.chat_native.window

import com.bririlin.qc.api.QcRequestAgentType

enum class InputSearchMode(val type: String) {
    NONE(QcRequestAgentType.NORMAL.requestValue),
    DS(QcRequestAgentType.DS.requestValue),
    DRS("drs");

    companion object
}
