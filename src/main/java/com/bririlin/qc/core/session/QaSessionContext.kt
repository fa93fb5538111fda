package com.bririlin.qc.core.session

/**
 * What a session's view model and QA lists work in: the biz context, the user, the session id,
 * the login check and the session type; the same thing as [ChatSession2].
 */
typealias QaSessionContext = ChatSession2
