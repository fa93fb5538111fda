package app.chat.element

/**
 * The request-and-responses record under the name most of its Kotlin callers use; it is
 * [QcQABean] (Java callers name that class directly).
 */
typealias QcQaBean = QcQABean
