package com.alrivik.chat.component

/** Whether the title bar has the agent menu: the default one or none. */
enum class AgentMenuStyle { DEFAULT, NO }
