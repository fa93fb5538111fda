package com.bririlin.qc.net

/** Runs the request tasks of a service; the same thing as [QcDefaultRequestScheduler]. */
typealias QcRequestScheduler = QcDefaultRequestScheduler
