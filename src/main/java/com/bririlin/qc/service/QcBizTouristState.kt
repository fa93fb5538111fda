/*
 * Immutable tourist state, updated only by copying through the mapper functions.
 */
package com.bririlin.qc.service

data class QcBizTouristState(
    val hasDone: Boolean,
    val hasSuccess: Boolean,
    val synUid: String,
    val hasUpdateTouristMainSessionQA: Boolean,
)
