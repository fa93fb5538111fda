package com.alrivik.base.kmp

import stat.StatEvent

/**
 * Turns the shared code's [StatEvent] into the event the app's StatAgent takes. A [StatEvent] is
 * already one (it extends app.camera.contract.StatEvent), so it is handed on as it is.
 */
internal object StatEventConverter {

    fun convert(event: StatEvent): app.camera.contract.StatEvent = event
}
