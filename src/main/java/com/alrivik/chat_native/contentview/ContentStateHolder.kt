/*
 * Wraps a ContentStateType value as a read-only state property.
 */
package com.alrivik.chat_native.contentview

class ContentStateHolder(
	index: Int,
	val state: ContentStateType
)
