/*
 * Mutable state of one result slot: an optional image, a failure flag and an optional
 * progress-text flow.
 */
package com.alrivik.feature.quamera.widget.result.retry

import com.alrivik.feature.quamera.bean.Image
import kotlinx.coroutines.flow.MutableSharedFlow

data class RetryItemWrapper(
    var image: Image?,
    var isFailed: Boolean,
    var progressFlow: MutableSharedFlow<String>? = null
)
