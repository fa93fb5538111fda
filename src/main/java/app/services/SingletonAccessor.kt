/*
 * Fetches ConfigService from ServiceRegistry; the !! throws NullPointerException when it is
 * unregistered.
 */
@file:JvmName("SingletonAccessor")

package app.services

import services.ServiceRegistry

fun getConfigService(): ConfigService = ServiceRegistry.getService(ConfigService::class.java)!!
