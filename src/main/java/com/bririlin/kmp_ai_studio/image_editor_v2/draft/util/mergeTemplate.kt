package com.bririlin.kmp_ai_studio.image_editor_v2.draft.util

import com.bririlin.kmp_ai_studio.image_editor_v2.draft.handle.DraftTemplate
import com.bririlin.kmp_ai_studio.image_editor_v2.draft.protocol.DraftData

/** [origin] with the layers of [template] put into it, marked as made from that template. */
fun mergeTemplate(origin: DraftData, template: DraftTemplate): DraftData =
    DraftTemplateApplier.apply(origin, template).copy(id = template.templateData.id)
