/*
 * Maps each known business type to its fixed agent settings, which AgentManagerFactory reads to
 * decide whether an agent is a main agent and which CMS resource code it uses.
 */
package com.alrivik.chat.config

object AgentConfigRegistry {

    /**
     * Built once when the object is first used and exposed only as a read-only Map, so entries are
     * fixed after start-up; a repeated key would replace the earlier entry.
     */
    private val configs: Map<BizType, AgentConstantConfig> = mutableMapOf<BizType, AgentConstantConfig>().apply {
        put(BizType.bizTypeSet.chat, AgentConstantConfig(isMainAgent = true, instructionScene = "chat", withHardcodeSource = true))
        put(BizType.bizTypeSet.nativeChat, AgentConstantConfig(isMainAgent = true, withHardcodeSource = true, native = true))
        put(BizType.bizTypeSet.camera, AgentConstantConfig(isMainAgent = true, instructionScene = "camera", withHardcodeSource = true))
        put(BizType.bizTypeSet.studyChat, AgentConstantConfig(isMainAgent = false, withHardcodeSource = true, cmsResCode = "cms_main_study_chat_config"))
        put(
            BizType("ai_chat", "test"),
            AgentConstantConfig(isMainAgent = false, withHardcodeSource = true)
        )
        put(BizType.bizTypeSet.aiTrack, AgentConstantConfig(isMainAgent = false, withHardcodeSource = true, cmsResCode = "chat_ai_track_with_config"))
    }

    /**
     * Returns null for any business type not registered above.
     */
    fun getConfig(bizId: BizType): AgentConstantConfig? {
        return configs[bizId]
    }

}
