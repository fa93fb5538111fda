/*
 * Serializable holder that reads the multi_load key into a nullable item list, which is empty when
 * the key is absent.
 */
package com.bririlin.qc.net

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class MultiLoadItemList(
    @SerialName("multi_load")
    val items: List<MultiLoadIframeItem>? = emptyList()
)
