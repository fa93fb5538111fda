package di

import com.bririlin.kmp.kmp_clouddrive.base.model.VideoIntent

/** What the player's tip views (the mobile-data tip) send to the playback controller. */
sealed class TipEvents : VideoIntent {
    /** "Wait": the user chose not to play over mobile data now. */
    object WaitClick : TipEvents()

    /** "Continue": the user accepted playing over mobile data. */
    object ConfirmClick : TipEvents()
}
