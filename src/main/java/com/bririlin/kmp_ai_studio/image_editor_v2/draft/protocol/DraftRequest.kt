package com.bririlin.kmp_ai_studio.image_editor_v2.draft.protocol

/** The canvas settings a draft is (re)created with: the same type as [DraftCanvasConfig]. */
typealias DraftRequest = DraftCanvasConfig
