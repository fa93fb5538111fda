package com.bririlin.qc.net.task

/** The failure of a request task; the same thing as [TaskError]. */
typealias NetTaskError = TaskError
