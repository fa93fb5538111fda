package com.bririlin.kmp_ai_studio.image_editor_v2.draft.util

import com.bririlin.kmp_ai_studio.image_editor_v2.draft.handle.DraftImageRef
import com.bririlin.kmp_ai_studio.image_editor_v2.draft.handle.DraftSession
import com.bririlin.kmp_ai_studio.image_editor_v2.draft.protocol.DraftData
import result.Result2

/** Finds where the image of a draft state is; see [DraftSession.resolveImageRef]. */
object DraftImageRefFinder {
    fun find(draftData: DraftData, session: DraftSession): Result2<DraftImageRef> =
        session.resolveImageRef(draftData)
}
