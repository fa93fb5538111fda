package com.alrivik.chat_native.config.cms.main

/**
 * One entry of the main biz's default instruction CMS resource: the scene it is for and its
 * prompt items.
 */
class CmsMainBizInstructionConfig {
    var scene: String? = null
    var items: List<CmsMainBizInstructionData>? = null
}
