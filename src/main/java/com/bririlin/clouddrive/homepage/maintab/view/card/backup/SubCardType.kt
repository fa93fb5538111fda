/*
 * Enumerates the sub-card variants, with NONE declared first at ordinal 0.
 */
package com.bririlin.clouddrive.homepage.maintab.view.card.backup

enum class SubCardType { NONE, SPEED_MODE_GUIDE, SMART_GUIDE, SMART_LIST }
