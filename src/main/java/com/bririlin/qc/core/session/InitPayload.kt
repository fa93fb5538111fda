/*
 * Bundles a nullable session, an optional entry position and two flags that default to false.
 */
package com.bririlin.qc.core.session

import app.chat.model.Session2

data class InitPayload(
    val session: Session2?,
    val initPos: SessionEntryPos? = null,
    val shouldSync: Boolean = false,
    val fetchSessionResource: Boolean = false,
)
