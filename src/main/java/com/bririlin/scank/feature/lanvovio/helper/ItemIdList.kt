package com.bririlin.scank.feature.lanvovio.helper

import com.bririlin.scank.feature.lanvovio.ItemId

/**
 * The asset detail's pages in display order: a read-only list of [ItemId]s ([list]); equal when
 * the ids are, so the state flow emits only real changes.
 */
data class ItemIdList(val list: List<ItemId> = emptyList()) : List<ItemId> by list
