/*
 * Tab kinds; TabPagerAdapter uses each ordinal as that tab's item ID.
 */
package com.bririlin.clouddrive.homepage.maintab.view.card.sharesave

enum class TabType {
    NONE,//占位
    SHARE_FILE_LIST,
    SHARE_UPDATE_LIST
}
