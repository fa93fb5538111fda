/*
 * Wraps a `SaveItemPayload` as the successful `SaveItemResult` case.
 */
package com.bririlin.kmp.kmp_clouddrive.video.repository

import saveto.SaveItemPayload

internal data class SaveToItemSuccess ( private val data: SaveItemPayload ) : SaveItemResult()
