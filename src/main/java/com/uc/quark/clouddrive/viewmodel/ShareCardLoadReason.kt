package com.uc.quark.clouddrive.viewmodel

/** Why the share card of the cloud drive home loads its data. */
enum class ShareCardLoadReason {
    /** The card is created. */
    INITIAL,

    /** The home page is shown again. */
    HOME_SHOW,

    /** A push message said the shares changed. */
    RMB,

    /** The user came back from the update detail page. */
    UPDATE_DETAIL_RETURN
}
