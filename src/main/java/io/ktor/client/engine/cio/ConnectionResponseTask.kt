package io.ktor.client.engine.cio

import date.Timestamp

/**
 * Pair of a [RequestTask] and its [requestTime]
 */
internal data class ConnectionResponseTask(val requestTime: Timestamp, val task: RequestTask)
