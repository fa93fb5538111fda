/*
 * Serializable data holder pairing an optional color string with an optional ratio.
 */
package com.bririlin.kmp_ai_studio.home.net.bean

import kotlinx.serialization.Serializable

/**
 * Defaults let kotlinx.serialization decode input missing either key, leaving it null.
 */
@Serializable
public class ASHomeGalbeTixLabelColorItem(

    public var color: String? = null,
    public var ratio: Float? = null,
)
