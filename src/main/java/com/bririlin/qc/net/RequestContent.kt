package com.bririlin.qc.net

/**
 * One content of a chat request (text, image, file ...): its text or address, its raw JSON
 * metadata and its mime type. The same message the history report sends, so one type serves both.
 */
typealias RequestContent = RequestRawChatMessage
