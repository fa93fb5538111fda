/*
 * Pairs a slot index with the wrapper now held for it.
 */
package com.alrivik.feature.quamera.widget.result.retry

data class RetrySuccessMessage(var index: Int, var wrapper: RetryItemWrapper)
