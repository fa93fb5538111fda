package com.alrivik.feature.study.main.practice.vmodel

/**
 * What the bottom bar of the practice edit window shows for the current page.
 */
data class BottomBarState(val showSelectTab: Boolean)
