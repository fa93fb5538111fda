/*
 * File-private record that pairs a generationKey and an Int jgState with a CDHomeGridIconSnapshot.
 */
package com.bririlin.clouddrive.homepage.maintab.view.card.icongrid

private data class CDHomeGridNativeState(
    val generationKey: String?,
    val jgState: Int,
    val snapshot: CDHomeGridIconSnapshot
)
