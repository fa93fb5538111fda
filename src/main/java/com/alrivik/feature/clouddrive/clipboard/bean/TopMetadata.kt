package com.alrivik.feature.clouddrive.clipboard.bean

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

/**
 * The metadata of a whole batch share response; no field of it is read.
 */
@Serializable
@Keep
class TopMetadata
