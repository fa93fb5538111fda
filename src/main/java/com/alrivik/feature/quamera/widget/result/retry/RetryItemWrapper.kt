package com.alrivik.feature.quamera.widget.result.retry

import com.alrivik.feature.quamera.bean.Image
import kotlinx.coroutines.flow.e1_2

/**
 * Fields are mutable, so equals and hashCode change whenever one is reassigned.
 */
data class RetryItemWrapper(
    var image: Image?,
    var isFailed: Boolean,
    var progressFlow: e1_2<String>? = null
)
