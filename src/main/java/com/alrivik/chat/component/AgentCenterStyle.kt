package com.alrivik.chat.component

/** Whether the title bar shows the entry to the agent center. */
enum class AgentCenterStyle { SHOW, HIDE }
