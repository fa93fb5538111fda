/*
 * Suspends until the deferred completes, rethrowing its exception if it failed or was cancelled.
 */
package com.brarelor.panel.template

import kotlinx.coroutines.Deferred

internal suspend fun awaitTimeoutJob(deferred: Deferred<Unit>) = deferred.await()
