package app.agent

/** A per-biz exception to the chat's defaults, looked up by its type through [ChatQuirks]. */
interface ChatQuirk
