/*
 * Pairs a resource's ResInfo with a path string.
 */
package com.alrivik.chat.config

data class Resource(val info: ResInfo, val path: String) {

}
