/*
 * Serializable title and content pair, with both fields defaulting to empty strings.
 */
package com.bririlin.qc.isolate.service.algorithm

import kotlinx.serialization.Serializable

@Serializable
data class WelcomeText(val content: String = "", val title: String = "")
