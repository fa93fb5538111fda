package com.bririlin.kmp_ai_studio.image_editor.context

/** An error event sent to the editor's listeners; see [ErrorInfo]. */
class ErrorEvent(
    code: String,
    message: String? = null,
) : ErrorInfo(code, message)
