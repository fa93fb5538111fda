package com.talvovex.view

import aipage.AiPageArguments
import com.talvovex.cms.AiCutOptionData

/**
 * What the simple AI picture page is built from: the page arguments, the page type, the CMS
 * options that serve the image and the activity shown with them (either may be null).
 */
class AIStudioSimpleConfig {

    /** The page type; HD shows the picture at its full resolution. */
    enum class Type {
        HD
    }

    var route: AiPageArguments? = null
    var type: Type = Type.HD
    var cutOptionData: AiCutOptionData? = null
    var activityData: AiCutOptionData? = null
}
