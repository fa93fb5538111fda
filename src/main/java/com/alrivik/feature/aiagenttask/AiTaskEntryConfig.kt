/*
 * Holds a nullable server ID and an entry string as one value.
 */
package com.alrivik.feature.aiagenttask

data class AiTaskEntryConfig(
    val serverId: String?,
    val enter: String?
)
