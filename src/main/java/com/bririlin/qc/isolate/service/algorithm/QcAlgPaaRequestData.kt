/*
 * Serializable request payload whose firstInstall flag is written as first_install, defaulting to
 * false.
 */
package com.bririlin.qc.isolate.service.algorithm

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class QcAlgPaaRequestData(
    @SerialName("first_install") val firstInstall: Boolean = false,
) {
    companion object
}
