/*
 * Holds the whole cloud-drive player page state as one immutable value, which callers change by
 * building a new copy. Only playTabListState has no default, so a caller can build a state with
 * just that argument. Two secondary constructors take only the older leading fields. The first
 * fills the newer fields with fixed values, and for isLastSelectedOfExtSubtitle it passes false
 * where the primary default is null. The second needs every argument through isCarBackupScene, and
 * it always sets showAIHighlightChapterProgress to true; in both, the eye-care, overlay,
 * brightness, next-episode and realDisplayStatus fields take their primary defaults. The member
 * functions below only read fields and derive flags, so calling them changes nothing and order
 * does not matter.
 */
package com.bririlin.kmp.kmp_clouddrive.video

import com.bririlin.kmp.kmp_clouddrive.video.model.BSubType
import com.bririlin.kmp.kmp_clouddrive.video.model.BType
import com.bririlin.kmp.kmp_clouddrive.video.model.DisplayStatus
import com.bririlin.kmp.kmp_clouddrive.video.model.DownUpScrollWay
import com.bririlin.kmp.kmp_clouddrive.video.model.EyeCareFaceState
import com.bririlin.kmp.kmp_clouddrive.video.model.EyeCareSensorState
import com.bririlin.kmp.kmp_clouddrive.video.model.LoadState
import com.bririlin.kmp.kmp_clouddrive.video.model.MemberType
import com.bririlin.kmp.kmp_clouddrive.video.model.NextEpisodeState
import com.bririlin.kmp.kmp_clouddrive.video.model.PausePlayWay
import com.bririlin.kmp.kmp_clouddrive.video.model.PlaySpeed
import com.bririlin.kmp.kmp_clouddrive.video.model.PlayerBrightnessState
import com.bririlin.kmp.kmp_clouddrive.video.model.PlayerNetworkState
import com.bririlin.kmp.kmp_clouddrive.video.model.SceneData
import com.bririlin.kmp.kmp_clouddrive.video.model.ScreenOrientation
import com.bririlin.kmp.kmp_clouddrive.video.model.StatusBarState
import com.bririlin.kmp.kmp_clouddrive.video.model.response.RecommendItemModel
import com.bririlin.kmp.kmp_clouddrive.video.repository.RepositoryFactory
import app.display.EyeCareState
import app.clouddrive.player.PlayerOverlayState

/**
 * 云盘播放页的单入口状态。
 *
 * @param displayStatus 当前播放区域展示状态
 * @param initDisplayStatus 初始展示状态
 * @param lastDisplayStatus 上一次展示状态
 */
data class CloudPlayerPageState(
    // region 页面身份与导航入参 ==========
    val pageId: String = "",
    val playTabListState: PlayTabListState,
    val loadState: LoadState = LoadState.IDLE,
    val bType: Int = BType.CLOUD_DRIVE,
    val bSubType: Int? = BSubType.CLOUD_DRIVE_VIDEO_PLAYER,
    val bModule: Int = 8,
    val pageUrl: String? = null,
    val entry: String? = null,
    val sceneData: SceneData? = null,
    val nameSpace: Int? = null,
    val globalPlaySettingState: GlobalPlaySettingState = GlobalPlaySettingState(),
    // endregion

    // region 展示与容器状态 ==========
    val initDisplayStatus: DisplayStatus = DisplayStatus.FullScreen(),
    val displayStatus: DisplayStatus = DisplayStatus.FullScreen(),
    val lastDisplayStatus: DisplayStatus = DisplayStatus.FullScreen(),
    /** 实际的展示状态（不受覆盖状态影响） */
    val realDisplayStatus: DisplayStatus = DisplayStatus.FullScreen(),
    val statusBarState: StatusBarState? = null,
    val screenOrientation: ScreenOrientation = ScreenOrientation.PORTRAIT,
    // endregion

    // region 播放命令与设置 ==========
    val memberType: String = MemberType.NORMAL,
    val subtitleState: GlobalSubtitleState = GlobalSubtitleState(),
    val kuYing: Boolean = false,
    val hasShowTelmeNia: Boolean = false,
    /** 竖屏云播加载提示的展示次数 */
    val showTelriTiaPortraitCount: Int = 0,
    /** 起播清晰度提示的展示次数 */
    val showStartPlayResolutionTipCount: Int = 0,
    /** 起播 AI 画质提示的展示次数 */
    val showStartAIResolutionTipsCount: Int = 0,
    val pageScrollState: Int = 0,
    val cloudGuest: Int = 0,
    val mediaExtraType: List<Int> = emptyList(),
    /** 手机-锁屏开关 */
    val phoneScreenLock: Boolean = false,
    /** 播放方式 */
    val playWay: Int = 0,
    /** 手机长按-倍速 */
    val longPressPlaySpeed: PlaySpeed = PlaySpeed.SPEED_300,
    /** 暂停/播放方式 */
    val pausePlayWay: PausePlayWay = PausePlayWay.DoubleTap,
    /** 上下滑动方式 */
    val downUpScroll: DownUpScrollWay = DownUpScrollWay.ChangeVideo,
    /** 前进或后退的步长时间 */
    val forwardStepValue: Int = 10,
    /** 定时退出状态 */
    val timingExitState: AutoPlayStatus = AutoPlayStatus.NotEnable,
    // endregion

    // region 待处理与命令状态 ==========
    val pendingState: PendingState = PendingState(),
    val networkState: PlayerNetworkState = PlayerNetworkState(),
    val isLastSelectedOfExtSubtitle: Boolean? = null,
    val guestPageExtraInfo: GuestPageExtraInfo? = null,
    /** 竖屏播放方式 */
    val playWayPortrait: Int = 0,
    val playListScene: RepositoryFactory.PlayListScene? = null,

    val backupSeriesAutoSwipeUp: Boolean = false,
    val recommendList: List<RecommendItemModel> = emptyList(),
    // endregion

    val layoutMode: SeriesLayoutMode = SeriesLayoutMode.UNDECIDED,
    /** 是否已展示过卡顿提示 Toast */
    val smartStuckToastShown: Boolean = false,
    val isCarBackupScene: Boolean = false,
    /** 是否展示 AI 高光章节进度 */
    val showAIHighlightChapterProgress: Boolean = true,
    /** 引导状态 */
    val guideState: PlayerGuideState = PlayerGuideState(),

    // region 护眼与浮层状态 ========================
    val eyeCareState: EyeCareState = EyeCareState(),
    val pageOverlayState: PlayerOverlayState = PlayerOverlayState(),
    val eyeCareSensorState: EyeCareSensorState = EyeCareSensorState(),
    val eyeCareFaceState: EyeCareFaceState = EyeCareFaceState(),
    // endregion

    // region 亮度状态 ================================
    val brightnessState: PlayerBrightnessState = PlayerBrightnessState(),
    // endregion

    // region 下一集 ====================================
    val isAppForeground: Boolean = false,
    val nextEpisodeState: NextEpisodeState = NextEpisodeState.Idle,
    // endregion

    /** 更多面板是否可用 */
    val isMorePanel: Boolean = false,
    /** AI 字幕是否可用，null 为未设置 */
    val aiEnabled: Boolean? = null,
) {
    /** 只含 forwardStepValue 及之前字段（不含 mediaExtraType）的构造函数，其余字段取默认值 */
    constructor(
        pageId: String = "",
        playTabListState: PlayTabListState,
        loadState: LoadState = LoadState.IDLE,
        bType: Int = BType.CLOUD_DRIVE,
        bSubType: Int? = BSubType.CLOUD_DRIVE_VIDEO_PLAYER,
        bModule: Int = 8,
        pageUrl: String? = null,
        entry: String? = null,
        sceneData: SceneData? = null,
        nameSpace: Int? = null,
        globalPlaySettingState: GlobalPlaySettingState = GlobalPlaySettingState(),
        initDisplayStatus: DisplayStatus = DisplayStatus.FullScreen(),
        displayStatus: DisplayStatus = DisplayStatus.FullScreen(),
        lastDisplayStatus: DisplayStatus = DisplayStatus.FullScreen(),
        statusBarState: StatusBarState? = null,
        screenOrientation: ScreenOrientation = ScreenOrientation.PORTRAIT,
        memberType: String = MemberType.NORMAL,
        subtitleState: GlobalSubtitleState = GlobalSubtitleState(),
        kuYing: Boolean = false,
        hasShowTelmeNia: Boolean = false,
        showTelriTiaPortraitCount: Int = 0,
        showStartPlayResolutionTipCount: Int = 0,
        showStartAIResolutionTipsCount: Int = 0,
        pageScrollState: Int = 0,
        cloudGuest: Int = 0,
        phoneScreenLock: Boolean = false,
        playWay: Int = 0,
        longPressPlaySpeed: PlaySpeed = PlaySpeed.SPEED_300,
        pausePlayWay: PausePlayWay = PausePlayWay.DoubleTap,
        downUpScroll: DownUpScrollWay = DownUpScrollWay.ChangeVideo,
        forwardStepValue: Int = 10,
    ) : this(
        pageId = pageId,
        playTabListState = playTabListState,
        loadState = loadState,
        bType = bType,
        bSubType = bSubType,
        bModule = bModule,
        pageUrl = pageUrl,
        entry = entry,
        sceneData = sceneData,
        nameSpace = nameSpace,
        globalPlaySettingState = globalPlaySettingState,
        initDisplayStatus = initDisplayStatus,
        displayStatus = displayStatus,
        lastDisplayStatus = lastDisplayStatus,
        statusBarState = statusBarState,
        screenOrientation = screenOrientation,
        memberType = memberType,
        subtitleState = subtitleState,
        kuYing = kuYing,
        hasShowTelmeNia = hasShowTelmeNia,
        showTelriTiaPortraitCount = showTelriTiaPortraitCount,
        showStartPlayResolutionTipCount = showStartPlayResolutionTipCount,
        showStartAIResolutionTipsCount = showStartAIResolutionTipsCount,
        pageScrollState = pageScrollState,
        cloudGuest = cloudGuest,
        phoneScreenLock = phoneScreenLock,
        playWay = playWay,
        longPressPlaySpeed = longPressPlaySpeed,
        pausePlayWay = pausePlayWay,
        downUpScroll = downUpScroll,
        forwardStepValue = forwardStepValue,
        timingExitState = AutoPlayStatus.NotEnable,
        pendingState = PendingState(),
        isLastSelectedOfExtSubtitle = false,
        guestPageExtraInfo = null,
        playWayPortrait = 0,
        playListScene = null,
        backupSeriesAutoSwipeUp = false,
        recommendList = emptyList(),
        layoutMode = SeriesLayoutMode.UNDECIDED,
        showAIHighlightChapterProgress = true,
    )

    /** 只含 isCarBackupScene 及之前字段的构造函数，其余字段取默认值 */
    constructor(
        pageId: String,
        playTabListState: PlayTabListState,
        loadState: LoadState,
        bType: Int,
        bSubType: Int?,
        bModule: Int,
        pageUrl: String?,
        entry: String?,
        sceneData: SceneData?,
        nameSpace: Int?,
        globalPlaySettingState: GlobalPlaySettingState,
        initDisplayStatus: DisplayStatus,
        displayStatus: DisplayStatus,
        lastDisplayStatus: DisplayStatus,
        statusBarState: StatusBarState?,
        screenOrientation: ScreenOrientation,
        memberType: String,
        subtitleState: GlobalSubtitleState,
        kuYing: Boolean,
        hasShowTelmeNia: Boolean,
        showTelriTiaPortraitCount: Int,
        showStartPlayResolutionTipCount: Int,
        showStartAIResolutionTipsCount: Int,
        pageScrollState: Int,
        cloudGuest: Int,
        mediaExtraType: List<Int>,
        phoneScreenLock: Boolean,
        playWay: Int,
        longPressPlaySpeed: PlaySpeed,
        pausePlayWay: PausePlayWay,
        downUpScroll: DownUpScrollWay,
        forwardStepValue: Int,
        timingExitState: AutoPlayStatus,
        pendingState: PendingState,
        networkState: PlayerNetworkState,
        isLastSelectedOfExtSubtitle: Boolean?,
        guestPageExtraInfo: GuestPageExtraInfo?,
        playWayPortrait: Int,
        playListScene: RepositoryFactory.PlayListScene?,
        backupSeriesAutoSwipeUp: Boolean,
        recommendList: List<RecommendItemModel>,
        layoutMode: SeriesLayoutMode,
        smartStuckToastShown: Boolean,
        isCarBackupScene: Boolean,
    ) : this(
        pageId = pageId,
        playTabListState = playTabListState,
        loadState = loadState,
        bType = bType,
        bSubType = bSubType,
        bModule = bModule,
        pageUrl = pageUrl,
        entry = entry,
        sceneData = sceneData,
        nameSpace = nameSpace,
        globalPlaySettingState = globalPlaySettingState,
        initDisplayStatus = initDisplayStatus,
        displayStatus = displayStatus,
        lastDisplayStatus = lastDisplayStatus,
        statusBarState = statusBarState,
        screenOrientation = screenOrientation,
        memberType = memberType,
        subtitleState = subtitleState,
        kuYing = kuYing,
        hasShowTelmeNia = hasShowTelmeNia,
        showTelriTiaPortraitCount = showTelriTiaPortraitCount,
        showStartPlayResolutionTipCount = showStartPlayResolutionTipCount,
        showStartAIResolutionTipsCount = showStartAIResolutionTipsCount,
        pageScrollState = pageScrollState,
        cloudGuest = cloudGuest,
        mediaExtraType = mediaExtraType,
        phoneScreenLock = phoneScreenLock,
        playWay = playWay,
        longPressPlaySpeed = longPressPlaySpeed,
        pausePlayWay = pausePlayWay,
        downUpScroll = downUpScroll,
        forwardStepValue = forwardStepValue,
        timingExitState = timingExitState,
        pendingState = pendingState,
        networkState = networkState,
        isLastSelectedOfExtSubtitle = isLastSelectedOfExtSubtitle,
        guestPageExtraInfo = guestPageExtraInfo,
        playWayPortrait = playWayPortrait,
        playListScene = playListScene,
        backupSeriesAutoSwipeUp = backupSeriesAutoSwipeUp,
        recommendList = recommendList,
        layoutMode = layoutMode,
        smartStuckToastShown = smartStuckToastShown,
        isCarBackupScene = isCarBackupScene,
        showAIHighlightChapterProgress = true,
    )

    // Compares the raw cloudGuest code with exactly 1, so the default of 0 and any other value,
    // such as 2 or -1, count as not a guest. This reads only the numeric flag; it is separate from
    // isCloudGuestPage, and the two can disagree, for example when cloudGuest is 1 but
    // guestPageExtraInfo is still null.
    fun isCloudGuest(): Boolean = cloudGuest == 1

    // Treats the page as a guest page whenever guestPageExtraInfo is present, whatever its
    // contents. The cloudGuest code is not consulted. Because both secondary constructors and the
    // primary default leave guestPageExtraInfo null, the result stays false until a caller
    // supplies that info, for example through copy.
    fun isCloudGuestPage(): Boolean = guestPageExtraInfo != null

    /** [isCloudGuest] and [isCloudGuestPage] again, under the property names some callers read. */
    val isCloudGuest: Boolean
        // The JvmName is needed because a Kotlin property whose name starts with "is" compiles to
        // a getter with the same JVM name and signature as the isCloudGuest() function above,
        // which would be a platform declaration clash. Renaming the getter lets both forms exist.
        // The getter only forwards to the function, so the two always return the same value.
        @JvmName("isCloudGuestProperty") get() = isCloudGuest()

    // Forwards to isCloudGuestPage(), so property and function readers always see the same answer,
    // and any change to the rule belongs in the function.
    val isCloudGuestPage: Boolean
        // Renamed for the same JVM clash as the isCloudGuest property: without it the generated
        // getter and the isCloudGuestPage() function would share one JVM name and signature.
        @JvmName("isCloudGuestPageProperty") get() = isCloudGuestPage()

    // bSubType is nullable, and a null subtype matches neither this check nor isFromGroupPreview,
    // so both return false. With the defaults, bSubType is CLOUD_DRIVE_VIDEO_PLAYER, so this
    // returns true only when a caller passes the series-player subtype.
    fun isFromCloudSeries(): Boolean = bSubType == BSubType.CLOUD_DRIVE_SERIES_PLAYER

    // Same exact-equality test on bSubType as isFromCloudSeries, with the video-preview subtype
    // instead. Since one field holds one value at a time, at most one of the two subtype checks
    // can be true for a given state.
    fun isFromGroupPreview(): Boolean = bSubType == BSubType.CLOUD_DRIVE_VIDEO_PREVIEW

    // Needs both conditions together: the app must be in the foreground, and the current
    // displayStatus must be a FullScreen or a SeriesPlay instance. The type checks use "is", so
    // any parameters those statuses carry are ignored. This reads displayStatus, not
    // realDisplayStatus, so it follows the status the overlay affects. isAppForeground defaults to
    // false, so a freshly built state returns false until the foreground flag is set. Example:
    // foreground true with a FullScreen status gives true; the same status with foreground false
    // gives false.
    fun isInForegroundViewingMode(): Boolean =
        isAppForeground && (displayStatus is DisplayStatus.FullScreen || displayStatus is DisplayStatus.SeriesPlay)

    // Only passes through the flag held in networkState, so this is the same value as
    // networkState.isUsingMobileData. States built through the first secondary constructor, or
    // without a networkState argument, carry a default PlayerNetworkState(), and they report that
    // object's value until a caller copies in a new network state.
    fun isUsingMobileData(): Boolean = networkState.isUsingMobileData
}
