package com.uc.quark.clouddrive.viewmodel

/** What the share card does when its tab shows again after the update pages. */
enum class UpdateDetailReturnAction {
    /** Back from the update detail page: load the data again. */
    REFRESH_DATA,

    /** Back from a file preview of an update: keep what is shown. */
    KEEP_DATA,

    /** Not back from an update page: load as usual. */
    NONE
}
