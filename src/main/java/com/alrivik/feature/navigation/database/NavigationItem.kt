package com.alrivik.feature.navigation.database

/**
 * One row of the new-style navigation table: the widget's biz id, its place in the grid (0 to 8)
 * and whether an operation added it ("1") or the user did ("0"; null in rows that never stored it).
 */
data class NavigationItem(
    val bizId: String,
    val position: Int,
    val operaAdd: String?,
)
