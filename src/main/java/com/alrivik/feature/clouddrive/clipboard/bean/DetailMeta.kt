package com.alrivik.feature.clouddrive.clipboard.bean

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

/**
 * The detail metadata of one share result of a batch; no field of it is read.
 */
@Serializable
@Keep
class DetailMeta
