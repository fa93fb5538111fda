package com.bririlin.scank.feature.lanvovio

/**
 * The id of one page (asset item) of the asset detail, the key of its state in
 * [LanvoVioState.itemStateMap] and its place in [LanvoVioState.itemIdList].
 */
data class ItemId(val id: String) {
    override fun toString(): String = id
}
