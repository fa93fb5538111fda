package com.bririlin.qc.service.send

/** An event of a send task's prepare step (uploads before the request goes out). */
interface PrepareEvent

/** The prepare step has started. */
interface PrepareStart : PrepareEvent

/** Progress within the prepare step. */
interface PreparePartial : PrepareEvent
