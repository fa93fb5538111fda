/*
 * A serializable class with no properties, so an instance carries no fields when encoded.
 */
package com.bririlin.kmp.kmp_clouddrive.video.model

import kotlinx.serialization.Serializable

@Serializable
class Options {
}
