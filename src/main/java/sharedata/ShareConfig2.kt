package sharedata

import app.serialization.schema.ShareDetailInfo

/**
 * What the share-link dialog (CloudShareGenUrlDialog) offers for a created share: the share itself
 * (its pwd id is the shareId a group is linked to), whether its passcode may be customised and
 * whether a group can be picked to show on the share page.
 */
data class ShareConfig2(
    val detailInfo: ShareDetailInfo,
    private val customPassword: Boolean = false,
    private val groupSelector: Boolean = false,
) {
    val shareId: String
        get() = detailInfo.pwdId()

    fun showCustomPassword(): Boolean = customPassword

    fun showGroupSelector(): Boolean = groupSelector
}
