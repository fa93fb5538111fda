package com.bririlin.kmp_ai_studio.http

/**
 * The kind of interaction [AIStudioDataAPI.reportInteraction] reports; [action] is the value sent
 * as the request's "action".
 */
class AIStudioInteractionType(val action: String)
