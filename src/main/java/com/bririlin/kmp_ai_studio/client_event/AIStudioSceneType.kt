package com.bririlin.kmp_ai_studio.client_event

/**
 * The feed a client event comes from: the recommendation feed or the immersive (full screen) feed.
 */
enum class AIStudioSceneType {
    RECOMMEND_FLOW,
    IMMERSIVE_FLOW,
}
