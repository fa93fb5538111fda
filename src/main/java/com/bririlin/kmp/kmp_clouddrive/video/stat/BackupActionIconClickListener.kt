package com.bririlin.kmp.kmp_clouddrive.video.stat

import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerPageState
import com.bririlin.kmp.kmp_clouddrive.video.model.DisplayStatus
import com.bririlin.kmp.kmp_clouddrive.video.model.ScreenOrientation

/**
 * The play mode reported with the player's statistics: how the page is shown (full screen,
 * series, small window, audio window, mini window, cast) and, where it has one, its orientation.
 */
object BackupActionIconClickListener {
    fun getPlayMode(pageState: CloudPlayerPageState): String = when (val status = pageState.displayStatus) {
        is DisplayStatus.FullScreen -> "fullscreen_" + orientationName(status.orientation)
        is DisplayStatus.SeriesPlay -> "series_" + orientationName(status.orientation)
        is DisplayStatus.FloatLittle -> "float_little"
        is DisplayStatus.FloatAudio -> "float_audio"
        is DisplayStatus.FloatMini -> "float_mini"
        is DisplayStatus.Cast -> "cast"
    }

    private fun orientationName(orientation: ScreenOrientation): String =
        if (orientation == ScreenOrientation.LANDSCAPE) "landscape" else "portrait"
}
