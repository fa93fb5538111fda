/*
 * Top-level getters fetch AppRuntime and BannerChangeListener from ServiceRegistry; the !! throws
 * NullPointerException when either is unregistered.
 */
@file:JvmName("ServiceAccessor")

package app.services

import services.ServiceRegistry

fun getPrimaryService(): app.services.AppRuntime = ServiceRegistry.getService(AppRuntime::class.java)!!

fun getSecondaryService(): app.services.BannerChangeListener =
    ServiceRegistry.getService(BannerChangeListener::class.java)!!
