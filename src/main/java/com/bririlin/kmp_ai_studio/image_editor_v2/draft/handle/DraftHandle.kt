package com.bririlin.kmp_ai_studio.image_editor_v2.draft.handle

/** The handle of an open draft: the same type as [DraftSession]. */
typealias DraftHandle = DraftSession
