/*
 * Serializable wrapper for an optional list of QcCmsWelcomeData items, defaulting to null.
 */
package com.bririlin.qc.isolate.service.algorithm

import kotlinx.serialization.Serializable

@Serializable
data class NUCmsWelcomeData(val items: List<QcCmsWelcomeData>? = null) {
}
