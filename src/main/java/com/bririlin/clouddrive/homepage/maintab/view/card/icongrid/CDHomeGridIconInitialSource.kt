/*
 * Declares three fixed constants, with no fields, methods or behavior of their own.
 */
package com.bririlin.clouddrive.homepage.maintab.view.card.icongrid

internal enum class CDHomeGridIconInitialSource {

    CURRENT,
    LAST_GOOD,
    BUILT_IN
}
