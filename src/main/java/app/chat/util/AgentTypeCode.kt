package app.chat.util

import com.bririlin.qc.api.QcRequestAgentType

/** The code of [agentType] for the reports: its request value, or "" when there is none. */
fun getAgentTypeCode(agentType: QcRequestAgentType?): String = agentType.getAgentTypeCode()
