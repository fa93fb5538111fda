package com.bririlin.kmp_ai_studio.image_editor_v2.draft.handle

/** The page data kept with a generated template: the draft JSON the template was made from. */
data class AddMorePageData(
    val draftJson: String,
)
