/*
 * Enumerates the AI tool scenes, each paired with a fixed string key. toString is overridden to
 * return that key, so string templates and concatenation of a scene give the key rather than the
 * constant name.
 */
package com.alrivik.chat_native.input.tools.data

enum class AiToolScene(val value: String) {
    AI_OLD_DS("ai_deep_seek"),
    AI_DS("ai_deep_think"),
    AI_CALL("ai_call"),
    AI_VIDEO_CALL("ai_video_call"),
    DOC_READER("doc_reader"),
    WEB_READ("ai_web_read"),
    TRANSLATE("translate"),
    AI_WRITE("doc_generate"),
    AI_CHILD_STORY("ai_child_story"),
    AI_METAPHYSICS("ai_metaphysics"),
    AI_MINE_CLOUD_DRIVE("cloud_alvania"),
    AI_ANSWER("pati_question"),
    AI_TRACK("ai_track"),
    AI_PPT("ai_ppt"),
    DRS("deep_research"),
    AI_CORRECTION("question_correction"),
    CHAT_TRANSLATE("chat_translate"),

    AI_RETOUCH("ai_retouch"),

    AI_PIC("ai_pic"),
    AI_VIDEO("ai_video"),

    AI_RECORDING("ai_recording"),

    /**
     * 文生图
     */
    AI_GEN_IMAGE("ai_gen_image"),

    /**
     * AI改图
     */
    AI_MODIFY_IMAGE("ai_modify_image"),

    /**
     * AI生成视频
     */
    AI_GEN_VIDEO("ai_gen_video");

    /**
     * For example, AI_WRITE prints as doc_generate and DRS prints as deep_research; name still
     * returns the constant name.
     */
    override fun toString(): String {
        return value
    }
}
