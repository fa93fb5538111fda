package app.chat.util

import com.bririlin.qc.api.QcRequestAgentType

/** The agent type's code for the reports: its request value, or "" when there is none. */
fun QcRequestAgentType?.getAgentTypeCode(): String = this?.requestValue ?: ""
