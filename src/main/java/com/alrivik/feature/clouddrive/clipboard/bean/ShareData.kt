package com.alrivik.feature.clouddrive.clipboard.bean

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

/**
 * The data of one share result of a batch share response; no field of it is read.
 */
@Serializable
@Keep
class ShareData
