/*
 * Lists ten search categories, from GENERAL through OTHER, in declared order.
 */
package com.bririlin.clouddrive.search.preset

enum class SearchType {
    GENERAL,
    ALBUM,
    VIDEO,
    PACKAGE,
    AUDIO,
    DIR,
    DOC,
    APP,
    OFFLINE,
    OTHER
}
