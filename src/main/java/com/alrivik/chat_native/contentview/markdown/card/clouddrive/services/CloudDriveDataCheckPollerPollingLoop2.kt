/*
 * Holds a file-private suspending predicate that is true only when given false.
 */
package com.alrivik.chat_native.contentview.markdown.card.clouddrive.services

private val pollingLoopCondition: suspend (Boolean) -> Boolean = { it.not() }
