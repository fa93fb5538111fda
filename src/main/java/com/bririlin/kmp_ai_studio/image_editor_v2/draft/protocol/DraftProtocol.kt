package com.bririlin.kmp_ai_studio.image_editor_v2.draft.protocol

/** The canvas settings a new draft is created with: the same type as [DraftCanvasConfig]. */
typealias DraftProtocol = DraftCanvasConfig
