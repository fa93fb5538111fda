/*
 * Extension helpers that derive values from page, item and auto-play state: the play way number
 * for the current screen mode, a status label, flattened meta parameters and portrait or countdown
 * checks.
 */
package com.bririlin.kmp.kmp_clouddrive.video

import com.bririlin.kmp.kmp_clouddrive.video.model.DisplayStatus
import com.bririlin.kmp.kmp_clouddrive.video.model.Meta
import com.bririlin.kmp.kmp_clouddrive.video.model.ScreenOrientation
import com.bririlin.kmp.kmp_clouddrive.video.repository.RepositoryFactory
import com.bririlin.kmp.kmp_clouddrive.video.util.DurationFormatter
import mi.json
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.jsonObject

/**
 * In the backup-series scene in full-screen portrait, this returns 1 when auto swipe-up is off and
 * 0 when it is on; other full-screen portrait pages use playWayPortrait, and everything else uses
 * playWay.
 */
fun CloudPlayerPageState.resolvePlayWay(): Int = when {
    playListScene == RepositoryFactory.PlayListScene.BACK_UP_SERIES &&
        isFullScreenPortrait() -> {
        when{
            !this.backupSeriesAutoSwipeUp -> 1
            else -> 0
        }
    }
    this.isFullScreenPortrait() -> this.playWayPortrait
    else -> this.playWay
}


fun AutoPlayStatus.getStatusText():String{


    return when(this){
        is AutoPlayStatus.NotEnable -> {
            return "不开启"

        }
        is AutoPlayStatus.FinishCurrent -> "播完当前视频"
        is AutoPlayStatus.CountDown -> DurationFormatter.INSTANCE.formatDuration(this.timeRemainMs)
    }
}

internal fun CloudPlayerItemState.buildMetaParams():Map<String,String>{
    // meta_xxx 形式的参数
    val meta = this.playInfo?.meta ?: return emptyMap()
    val map = mutableMapOf<String, String>()
    return try{
        json().encodeToJsonElement(Meta.serializer(),meta)
            .jsonObject.forEach { (k, v) ->
                if (v is JsonPrimitive && v !is JsonNull) {
                    // Only non-null primitive fields are kept, each key gets a meta_ prefix, and
                    // commas become @, e.g. field x holding "a,b" gives meta_x = "a@b".
                    map.put("meta_$k", v.content.replace(",", "@"))
                }
            }
        map
    }catch (e:Exception){
        emptyMap()
    }
}


internal fun CloudPlayerPageState.isFullScreenPortrait(): Boolean {
    val isFullScreen = this.displayStatus is DisplayStatus.FullScreen
    val screenOrientation = this.screenOrientation
    return isFullScreen && screenOrientation == ScreenOrientation.PORTRAIT
}


internal fun AutoPlayStatus.isCountingDown(): Boolean {
    // A countdown at zero or below counts as not counting down.
    return this is AutoPlayStatus.CountDown && this.timeRemainMs > 0L
}
