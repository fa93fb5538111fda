package app.subtitle.intent

import com.bririlin.kmp.kmp_clouddrive.base.model.VideoIntent

/** Clicks in the SVip privilege panel, handled by the privilege panel controller. */
sealed class ItemClickIntent : VideoIntent {

    /** The AI resolution item was clicked. */
    object ClickAIResolutionItemIntent : ItemClickIntent()

    /** The Dolby Vision item was clicked. */
    object ClickDolbyVisionItemIntent : ItemClickIntent()

    /** A privilege's content (card or item) was clicked. */
    object ClickPrivilegeContentIntent : ItemClickIntent()

    /** The confirm (pay) button was clicked. */
    object ClickConfirmBtnIntent : ItemClickIntent()
}
