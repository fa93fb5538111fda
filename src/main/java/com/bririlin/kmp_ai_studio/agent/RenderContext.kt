package com.bririlin.kmp_ai_studio.agent

import com.bririlin.kmp_ai_studio.image_editor_v2.draft.handle.DraftSession
import kl.AudioBinderInterface
import kotlinx.coroutines.CancellableContinuation

/**
 * What a template render runs with: the draft it edits, the canvas it renders on, and the
 * callback that downloads the material image (given its url, it resumes the continuation with the
 * local file path).
 */
class RenderContext(
    val draftHandle: DraftSession?,
    val canvasInterceptor: AudioBinderInterface?,
    val downloadImageCallback: ((String, CancellableContinuation<String>) -> Unit)?,
)
