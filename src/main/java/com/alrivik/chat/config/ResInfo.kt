/*
 * Identifies a resource by its business type, URI kind, resource type and URI.
 */
package com.alrivik.chat.config

data class ResInfo(val bizId: BizType, val uriType: URIType, val type: ResType, val uri: String) {}
