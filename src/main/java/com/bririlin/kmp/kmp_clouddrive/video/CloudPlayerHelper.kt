package com.bririlin.kmp.kmp_clouddrive.video

import com.bririlin.kmp.kmp_clouddrive.video.model.BSubType
import com.bririlin.kmp.kmp_clouddrive.video.model.ScreenOrientation
import com.bririlin.kmp.kmp_clouddrive.video.model.response.BACKUP_TAB_INFO
import com.bririlin.kmp.kmp_clouddrive.video.repository.RepositoryFactory

/** 播放页状态的常用判断 */
object CloudPlayerHelper {

    /** 是否在备份剧集播放场景 */
    @JvmStatic
    fun isBackupSeriesPlayer(pageState: CloudPlayerPageState): Boolean =
        pageState.playListScene == RepositoryFactory.PlayListScene.BACK_UP_SERIES

    /** 当前播放的是备份剧集：备份剧集场景，或正在播放备份 tab 的列表 */
    @JvmStatic
    fun isBackupSeries(pageState: CloudPlayerPageState): Boolean =
        isBackupSeriesPlayer(pageState) ||
            pageState.playTabListState.currentPlayTab.tabId == BACKUP_TAB_INFO.tabId

    /** 当前播放的是备份文件（如车载备份视频） */
    @JvmStatic
    fun isBackupFile(pageState: CloudPlayerPageState): Boolean =
        pageState.isCarBackupScene || pageState.bSubType == BSubType.CLOUD_DRIVE_CAR_BACKUP

    /** 屏幕是否为竖屏 */
    @JvmStatic
    fun isPortraitMode(pageState: CloudPlayerPageState): Boolean =
        pageState.screenOrientation == ScreenOrientation.PORTRAIT

    /** 定时退出是否开启：正在倒计时，或播完当前视频后退出 */
    @JvmStatic
    fun isTimingExitOn(state: AutoPlayStatus): Boolean =
        state.isCountingDown() || state is AutoPlayStatus.FinishCurrent

    /** 定时退出入口上显示的状态文案 */
    @JvmStatic
    fun errorMessageOf(state: AutoPlayStatus): String = state.getStatusText()
}
