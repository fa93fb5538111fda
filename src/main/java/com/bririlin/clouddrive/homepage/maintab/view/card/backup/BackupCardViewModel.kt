/*
 * Keeps the home page's backup card as one StateFlow of BackupCardModel and rebuilds it when
 * backup tasks, the login, the low-storage guide or the device lists change. refreshState is the
 * central step. It picks a logged-out, backup-off or backup-on model. For the on case it merges
 * all default backup tasks into one BackupTask, and buildUIModel turns that task's state, code and
 * counters into titles, descriptions, an action and a sub-card type. Device lists come from a
 * per-user cache and a network request on the IO scope; each answer is checked against a user key
 * built from the login flag and uid, then applied on the main scope before another refresh. Card
 * actions first run checkNetwork, which may suspend on a mobile-data dialog, and then pass a
 * mapped scene to BackupFacade.
 */
package com.bririlin.clouddrive.homepage.maintab.view.card.backup

import android.net.Uri
import android.os.Build
import android.os.SystemClock
import android.text.TextUtils
import appenv.AppEnv
import backupconfig.BackupConfig
import backup.BackupDatabase
import cloud.alvania.backup.BackupFacade
import cloud.alvania.backup.BackupManager as BackupTaskManager
import app.clouddrive.backup.BackupUtils
import app.clouddrive.backup.SpeedGuideManager
import app.clouddrive.BackupRecordStore
import app.clouddrive.BackupTask
import com.bririlin.clouddrive.homepage.model.UserInfoProxy
import com.bririlin.kmp.base.kmp_base.AppCoroutineScope
import com.alrivik.feature.clouddrive.CloudDriveHelper
import com.alrivik.feature.clouddrive.backup.SpeedGuideType
import com.alrivik.feature.clouddrive.backup.model.Task
import com.alrivik.feature.clouddrive.member.MemberModel
import com.alrivik.ui.toast.ToastManager
import com.ucweb.common.util.network.NetworkUtil
import app.clouddrive2.CloudDriveRouter
import app.clouddrive3.CloudDriveNavigator
import app.clouddrive2.LowStorageBackupGuideManager
import app.clouddrive2.LowStorageBackupGuideState
import app.clouddrive2.SpacePurchaseHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject
import unnamed.WifiDisconnectDialog
import fileutil.FileSizeFormatter
import urlutil.UrlParamUtil
import functional.Callback2
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * A process-wide singleton: its init registers it with BackupUtils and the low-storage guide
 * manager, so changes from either arrive through onStateChanged or lowStorageGuideStateListener
 * and both end in refreshState.
 */
object BackupCardViewModel : BackupUtils.BackupStateListener {

    /**
     * Coroutines that read or write the mutable fields below run in this scope; IO work hops back
     * here before applying any result.
     */
    val mainScope: CoroutineScope = AppCoroutineScope.mainScope()

    /**
     * Starts as INIT until the first refreshState replaces it. customizeDeviceList,
     * applyFinishDesc and selectDevice change a held model in place, and such in-place changes do
     * not by themselves make the StateFlow emit.
     */
    private val _cardState = MutableStateFlow(BackupCardModel(viewType = ViewType.INIT))
    val cardState: StateFlow<BackupCardModel> = _cardState.asStateFlow()

    private val ioScope: CoroutineScope = AppCoroutineScope.ioScope()

    /**
     * Lets getBackupDevices run one device-list request at a time; cleared in that request's
     * finally block.
     */
    private var mBackupRequested: Boolean = false
    /**
     * Last applied server answer; its backupDeviceList has already passed filterRecentDevices and
     * becomes each new model's deviceList. Cleared on logout and on a user change.
     */
    private var mLatestBackupDeviceResult: BackupDeviceModel? = null
    /**
     * Empty until refreshState first fills it from preferences or the fixed fallback name; later
     * replaced by names from the server.
     */
    private var mDeviceName: String = ""
    /**
     * Set by refreshBackup; refreshState shows a toast on the next Finish or Running model and
     * clears the flag once any non-Waiting state arrives.
     */
    private var mPendingToast = false
    /**
     * Whether the previously built model had the speed-mode guide, so refreshState can tell the
     * refresh on which that guide first appears.
     */
    private var mSpeedModeGuideShown : Boolean = false
    private val mSpeedTracker = BackupSpeedTracker()
    private val mRefreshHelper = BackupRefreshHelper()
    /**
     * Holds backupId plus lastBackupTime of the newest listed device from the last refresh, not
     * JSON; a different value means a new device backup and switches the sub-card to the device
     * list.
     */
    private var mLastCardModelJsonStr = ""
    private var mPcDevices: List<BackupDeviceData> = emptyList()
    private var mSmartDevices: List<BackupDeviceData> = emptyList()
    /**
     * Login flag and uid as built by buildUserKey; refreshUserKey compares against it to drop data
     * that belonged to another user.
     */
    private var mLastUserKey: String = buildUserKey()
    /**
     * Step of the hardware load in refreshHardwareData: LOADING while the cache read runs, then
     * CACHE_FINISHED, or NETWORK_APPLIED once a network answer is applied.
     */
    private var mHardwareState: HardwareDataState = HardwareDataState.IDLE
    /**
     * Keeps getLocalDeviceInfo to one request while signed out; reset when the answer is empty so
     * a later refresh may ask again.
     */
    private var mLocalDeviceInfoRequested = false
    /**
     * Bumped on each card write from refreshState; the deferred finish-text coroutine writes only
     * if no newer refresh bumped it in the meantime.
     */
    private var mCardStateVersion = 0

    /**
     * Any change of the low-storage guide state re-runs refreshState on the main scope, because
     * the off card's subtitle and notification texts depend on it.
     */
    private val lowStorageGuideStateListener = Callback2<LowStorageBackupGuideState, Unit> {
        mainScope.launch {
            refreshState()
        }
    }

    /**
     * Runs once, on first access of the object; the guide manager is reloaded before the listener
     * is added.
     */
    init {
        BackupUtils.addListener(this)
        LowStorageBackupGuideManager.run {
            reload()
            addListener(lowStorageGuideStateListener)
        }
    }

    /**
     * Only checks the user key and, on a change, clears per-user device data; it does not rebuild
     * the card state.
     */
    fun refresh() {
        refreshUserKey()
    }

    // ---- the card view's side: it shows BackupCardData and reports through these

    /** The card's model as the view reads it for stats. */
    val cardData: BackupCardModel
        get() = getCurrentCardModel()

    /**
     * The view collects in the same main scope the model writes from.
     */
    fun viewScope(): CoroutineScope = mainScope

    /** Every card state, in the form the card view draws. */
    fun stateFlow(): Flow<BackupCardData> = cardState.map { it.toCardData() }

    /**
     * A one-off snapshot mapped from the held model, for reads outside the flow.
     */
    fun currentData(): BackupCardData = getCurrentCardModel().toCardData()

    /**
     * Same as refresh: it updates the user key only.
     */
    fun refreshCard() {
        refresh()
    }

    /** A tap on the card (or its header) opens the backup home page. */
    fun onCardClick(fromHeader: Boolean = false) {
        // With no device given, openBackupHome uses the stored config's backup id, or starts login
        // when signed out.
        openBackupHome()
    }

    /** Whether the card lists smart backup hardware. */
    fun isSmartHardwareEnabled(): Boolean = getCurrentCardModel().smartDevices.isNotEmpty()

    /** The smart device the sub-card shows now. */
    fun selectDevice(device: BackupDeviceData?) {
        // Written into the held model in place, so no new state is emitted; models built later by
        // refreshState do not carry this value over.
        getCurrentCardModel().selectedDevice = device
    }

    /** Whether the shown smart device backs up normally (status 4, as the device filter keeps). */
    fun isSmartConnected(): Boolean = getCurrentCardModel().selectedDevice?.backupStatus == 4

    /**
     * rightTopText and rightTopAction take precedence over buttonText and clickListener, which
     * applyFinishDesc fills, so those show only when rightTopText is empty; likewise buttonStat
     * wins over rightTopGuideType when set. The click handler captures this model instance at
     * mapping time.
     */
    private fun BackupCardModel.toCardData(): BackupCardData {
        val model = this
        return BackupCardData(
            viewType = viewType,
            backupState = backupState,
            fileCount = count,
            title = title,
            titleHighlight = titleHighlight,
            progress = progress,
            subTitle = subTitle,
            buttonText = rightTopText.ifEmpty { buttonText },
            iconId = 0,
            deviceList = deviceList,
            buttonClickListener = { _ -> (model.rightTopAction ?: model.clickListener)?.invoke(model) },
            buttonStat = buttonStat.ifEmpty { rightTopGuideType },
            isChecked = autoBackup,
            isEnabled = isEnabled,
            totalSize = totalBytes,
            usedSize = usedBytes,
            deviceName = deviceName,
            subCardType = subCardType,
            speedGuideType = speedGuideType,
            highlightColor = highlightColor,
        )
    }

    /**
     * Returns the held instance itself, so callers that mutate it change the state without an
     * emission.
     */
    fun getCurrentCardModel(): BackupCardModel {
        return _cardState.value
    }

    /**
     * When signed out it starts login and returns false so callers stop; it does not wait for the
     * login to finish.
     */
    private fun checkLogin(): Boolean {
        if (!UserInfoProxy.getInstance().isLogin()) {
            UserInfoProxy.getInstance().login()
            return false
        }
        return true
    }

    /**
     * Builds the card model from the login, the auto-backup setting and the merged tasks and
     * writes it to _cardState; it writes nothing when the refresh helper vetoes the task, and
     * defers the write when finish text must be fetched.
     */
    private fun refreshState() {
        // Runs first so that a user change clears stale device lists before they are copied into
        // the new model.
        refreshUserKey()
        // Name order: the cached field, then the stored preference, then the fixed fallback
        // string.
        if (mDeviceName.isEmpty()) {
            mDeviceName = BackupPreferences.getLocalDeviceName()
            if (mDeviceName.isEmpty()) {
                mDeviceName = "你的手机"
            }
        }
        // Asked only when signed out and still on the fallback name, and only once until
        // getLocalDeviceInfo gets an empty answer.
        if (!UserInfoProxy.getInstance().isLogin() && mDeviceName == "你的手机" && !mLocalDeviceInfoRequested) {
            mLocalDeviceInfoRequested = true
            getLocalDeviceInfo()
        }
        if (UserInfoProxy.getInstance().isLogin().not()) {
            // Forgets the server device list so a later login does not show the previous user's
            // devices.
            mLatestBackupDeviceResult = null
            mCardStateVersion++
            _cardState.value = BackupCardModel(
                viewType = ViewType.LOGOUT,
                backupState = Task.State.Waiting,
                title = "备份未开启",
                subTitle = "安全开启备份，相册照片不丢失",
                rightTopText = "立即开启",
                rightTopAction = { checkLogin() },
                rightTopGuideType = "off",
                deviceName = mDeviceName,
                subCardType = SubCardType.SMART_GUIDE,
                notificationTitle = "安全开启备份",
                notificationDesc = "相册照片不丢失",
            )
            return
        }

        val autoBackupConfig = BackupConfig.DEFAULT_BACKUP_LIST
        val enableAutoBackup = BackupDatabase.getInstance().getBackupSetting().isBackupEnabled(autoBackupConfig)
        val shouldShowBackupCountGuide = LowStorageBackupGuideManager.getState().shouldShow

        if (!enableAutoBackup) {
            // The guide card is only shown within three days after it first appeared
            val remindNotOpenBackup = BackupPreferences.run {
                // A negative stored time means the guide never appeared, so now is stamped and the
                // guide shows. Example: stamped at T, at T plus 2 days the gap of 172800000 ms is
                // below 259200000 and it shows; at T plus 4 days it does not. onDeviceTipClick
                // stores 0, which puts the gap far past the window.
                val guideStartTime = getSmartTipTime()
                if (guideStartTime < 0) {
                    setSmartTipTime(System.currentTimeMillis())
                    true
                } else {
                    System.currentTimeMillis() - guideStartTime < 1000L * 60 * 60 * 24 * 3
                }
            }
            mCardStateVersion++
            _cardState.value = BackupCardModel(
                viewType = ViewType.OFF,
                backupState = Task.State.Waiting,
                title = "备份未开启",
                subTitle = if (shouldShowBackupCountGuide) "手机空间不足，建议开启备份" else "安全开启备份，相册照片不丢失",
                rightTopText = "立即开启",
                rightTopAction = { openBackupHome() },
                rightTopGuideType = "off",
                deviceName = mDeviceName,
                notificationTitle = if (shouldShowBackupCountGuide) "本地空间不足" else "安全开启备份",
                notificationDesc = if (shouldShowBackupCountGuide) "建议开启备份" else "相册照片不丢失",
            ).apply {
                // Recent devices win: with any, the sub-card is the smart list; without, the guide
                // shows only inside the window, and otherwise the sub-card type stays as
                // constructed.
                customizeDeviceList()
                if (deviceList.isNotEmpty()) {
                    subCardType = SubCardType.SMART_LIST
                } else if (remindNotOpenBackup) {
                    subCardType = SubCardType.SMART_GUIDE
                }
            }
            return
        }
        val backupTasks = BackupFacade.getBackupItems(autoBackupConfig.toList(), true)
        // Auto backup is on but there is no task yet, so a preparing model with a pause action is
        // shown.
        val updateCurrentBackupModel: BackupCardModel? = if (backupTasks.isEmpty()) {
            BackupCardModel(
                viewType = ViewType.ON,
                backupState = Task.State.Waiting,
                title = "备份准备中",
                subTitle = "正在检查本地新的文件...",
                rightTopText = "暂停",
                rightTopAction = ::pauseBackup,
                rightTopGuideType = "ongoing",
                deviceName = mDeviceName,
                notificationTitle = "备份准备中...",
                notificationDesc = "正在检查本地文件...",
            )
        } else {
            val task: BackupTask = BackupTask.merge(backupTasks, false)
            // The refresh helper may veto a rebuild for this merged task; then the value is null
            // and refreshState returns at the next line, leaving the card as it was.
            if (mRefreshHelper.shouldSkipRefresh(task)) {
                null
            } else {
                buildUIModel(task)
            }
        }
        updateCurrentBackupModel ?: return
        updateCurrentBackupModel.customizeDeviceList()
        // isStartGuide is true only on the refresh where the speed-mode guide first appears;
        // mSpeedModeGuideShown then records whether the current model has it.
        val isStartGuide = updateCurrentBackupModel.subCardType == SubCardType.SPEED_MODE_GUIDE && !mSpeedModeGuideShown
        mSpeedModeGuideShown = updateCurrentBackupModel.subCardType == SubCardType.SPEED_MODE_GUIDE
        // The device with the largest lastBackupTime stands for the list; its id and time joined
        // into one string reveal whether a newer backup happened since the last refresh.
        val latestDevice = updateCurrentBackupModel.deviceList.maxByOrNull { it.lastBackupTime }
        val latestDeviceDesc: String = if (latestDevice == null) "" else latestDevice.backupId + latestDevice.lastBackupTime
        if (isStartGuide) {
            mLastCardModelJsonStr = latestDeviceDesc
            updateCurrentBackupModel.subCardType = SubCardType.SPEED_MODE_GUIDE
        } else if (latestDeviceDesc.isNotEmpty()
            && latestDeviceDesc != mLastCardModelJsonStr
        ) {
            mLastCardModelJsonStr = latestDeviceDesc
            updateCurrentBackupModel.subCardType = SubCardType.SMART_LIST
        } else {
            mLastCardModelJsonStr = latestDeviceDesc
            // In the steady case the list replaces a non-guide sub-card whenever devices exist.
            // Example: the new model has the speed guide and the held card shows SMART_LIST, so
            // the list is kept; if the held card shows the guide, the guide stays.
            if (updateCurrentBackupModel.subCardType != SubCardType.SPEED_MODE_GUIDE || _cardState.value.subCardType == SubCardType.SMART_LIST) {
                if (updateCurrentBackupModel.deviceList.isNotEmpty()) {
                    if (updateCurrentBackupModel.subCardType != SubCardType.SPEED_MODE_GUIDE || _cardState.value.subCardType != SubCardType.SPEED_MODE_GUIDE) {
                        updateCurrentBackupModel.subCardType = SubCardType.SMART_LIST
                    }
                }
            }
        }
        // After a manual refresh the toast waits through Waiting states, fires once on the first
        // Finish or Running model, and any other state such as Paused or Fail clears it silently.
        if (mPendingToast) {
            if (updateCurrentBackupModel.backupState == Task.State.Finish) {
                ToastManager.getInstance().showToast("已备份至最新状态", 0)
            } else if (updateCurrentBackupModel.backupState == Task.State.Running) {
                ToastManager.getInstance().showToast("正在备份最新内容", 0)
            }
            if (updateCurrentBackupModel.backupState != Task.State.Waiting) {
                mPendingToast = false
            }
        }
        // A finish with no finished items may get extra text from the refresh helper. Fetching it
        // suspends, so the write is deferred and the previous model stays visible until then.
        if (updateCurrentBackupModel.backupState == Task.State.Finish
            && updateCurrentBackupModel.finishedCount == 0L
            && mRefreshHelper.isDescShown(updateCurrentBackupModel.finishTime)
        ) {
            // Example: the counter becomes 5 here; if a task event runs refreshState before
            // applyFinishDesc returns, the counter moves to 6 and this older model is dropped.
            val version = ++mCardStateVersion
            mainScope.launch {
                applyFinishDesc(updateCurrentBackupModel)
                if (version == mCardStateVersion) {
                    setCardState(updateCurrentBackupModel)
                }
            }
            return
        }
        mCardStateVersion++
        _cardState.value = updateCurrentBackupModel
    }

    /**
     * Joins the finished and remaining parts with a comma and leaves out any part whose count is
     * zero or negative. Example: 3 and 5 give both parts, 0 and 5 only the remaining part, and 0
     * and 0 an empty string, which callers replace with a hint.
     */
    private fun buildProgressDesc(finishedCount: Long, remainCount: Long): String {
        var desc = if (finishedCount > 0L) "完成${finishedCount}项" else ""
        if (remainCount > 0L) {
            desc = desc + (if (desc.isNotEmpty()) "，" else "") + "剩余${remainCount}项"
        }
        return desc
    }

    /**
     * Turns one merged task into the ON card model. The defaults below are the preparing texts,
     * which Waiting keeps; each state branch overrides the title, subtitle, button text, guide
     * type, action and notification texts it needs.
     */
    private fun buildUIModel(task: BackupTask): BackupCardModel {
        var subCardType = SubCardType.NONE
        var speedGuideType = SpeedGuideType.NONE
        var rightTopText = "继续备份"
        var notificationDesc = "正在检查本地文件..."
        var notificationTitle = "备份准备中..."
        var guideType = "ongoing"
        var cardDesc = "正在检查本地新的文件..."
        var titleName = "备份准备中"
        var highlightText = ""
        var highlightColor = 0
        var action: ((BackupCardModel) -> Unit)? = null
        when (task.getState()) {
            Task.State.Fail -> {
                val code = task.getCode()
                // Codes 32003 and 32004 each get their own title suffix, button text, guide type
                // and notification title; any other code gets the plain failure texts.
                val reason = when (code) {
                    32003 -> "空间不足"
                    32004 -> "文件过大"
                    else -> ""
                }
                titleName = if (reason.isNotEmpty()) "备份失败，$reason" else "备份失败"
                val uploadedCount = task.getUploadedCount()
                val desc = buildProgressDesc(uploadedCount, task.getRemainCount())
                cardDesc = if (desc.isEmpty()) "点击再次重试备份" else desc
                if (code == 32003) {
                    rightTopText = "立即扩容"
                } else if (code == 32004) {
                    rightTopText = "升级会员"
                }
                guideType = when (code) {
                    32003 -> "fail_deficient_space"
                    32004 -> "fail_oversize"
                    else -> "fail"
                }
                // retryBackupForFail looks at the stored stateCode again, so these two codes open
                // a purchase panel while other codes retry.
                action = ::retryBackupForFail
                // total prefers the task's own total and otherwise sums the clamped remaining
                // count and the uploaded count; countSum always uses the sum, and only code 32003
                // shows total. Example: total 0, remaining 4, uploaded 6 gives 6/10.
                val total = if (task.getTotalCount() > 0L) {
                    task.getTotalCount()
                } else {
                    task.getRemainCount().coerceAtLeast(0L) + uploadedCount
                }
                val countSum = task.getRemainCount().coerceAtLeast(0L) + uploadedCount
                notificationTitle = when (code) {
                    32003 -> "备份失败，空间不足"
                    32004 -> "文件过大失败"
                    else -> titleName
                }
                notificationDesc = if (code == 32003 && total > 0L) {
                    "完成$uploadedCount/${total}项"
                } else if (code != 32003 && countSum > 0L) {
                    "完成$uploadedCount/${countSum}项"
                } else if (code != 32003) {
                    "点击重试备份"
                } else {
                    cardDesc
                }
            }
            Task.State.Paused -> {
                val code = task.getCode()
                // A scene-permission pause changes the button text and uses the generic paused
                // title instead of the code-by-code titles.
                val noPermission = code == Task.PauseCode.NoScenePermission.code()
                if (noPermission) {
                    rightTopText = "安全开启"
                }
                guideType = "paused"
                titleName = if (!noPermission) {
                    // Codes 1, 6 and 9 also change guideType. These codes are compared as plain
                    // ints, while the permission case goes through Task.PauseCode.
                    when (code) {
                        0 -> "备份手动暂停"
                        1 -> {
                            guideType = "paused_nowifi"
                            "备份非wifi暂停"
                        }
                        2 -> "备份低电量暂停"
                        4 -> "备份无网络暂停"
                        6 -> {
                            guideType = "paused_night"
                            "备份暂停"
                        }
                        9 -> {
                            guideType = "paused_unstable_network"
                            "备份暂停，网络不稳定"
                        }
                        else -> "备份暂停"
                    }
                } else {
                    "备份暂停"
                }
                // Code 6 takes one of three paths: a failed night backup offers startBackupNow, a
                // night run with nothing finished yet shows the scheduled time, and otherwise the
                // night count is shown. Every other code resumes, with a permission or progress
                // subtitle.
                if (code != 6) {
                    cardDesc = if (noPermission) {
                        "开启存储权限继续备份"
                    } else {
                        buildProgressDesc(task.getUploadedCount(), task.getRemainCount())
                    }
                    action = ::resumeBackup
                } else if (task.isNightFailed()) {
                    action = ::startBackupNow
                    cardDesc = "开启实时备份，内容及时备份不丢失"
                    guideType = "guide_off_night"
                    rightTopText = "立即开启"
                    titleName = "夜间备份失败"
                } else if (task.getTotalFinishCount() <= 0L) {
                    cardDesc = "将在${task.getScheduleTime()}自动备份"
                    titleName = "夜间备份已开启"
                    action = ::resumeBackup
                    rightTopText = "立即备份"
                } else {
                    cardDesc = buildProgressDesc(task.getNightBackupCount(), task.getRemainCount())
                    action = ::resumeBackup
                }
                // An empty subtitle, such as when no items are uploaded or remaining, falls back
                // to a network-wait hint for code 9 or a continue hint for any other code.
                if (cardDesc.isEmpty()) {
                    cardDesc = if (code == 9) "网络稳定后任务自动继续" else "点击继续进行备份"
                }
                // Negative counts are clamped before summing. Example: total 0, uploaded 2,
                // remaining -1 gives 2/2.
                val uploadedCount = task.getUploadedCount().coerceAtLeast(0L)
                val total = if (task.getTotalCount() > 0L) {
                    task.getTotalCount()
                } else {
                    uploadedCount + task.getRemainCount().coerceAtLeast(0L)
                }
                notificationDesc = if (total > 0L) "完成$uploadedCount/${total}项" else cardDesc
                // Notification texts follow the subtitle's priority: permission first, then the
                // code 6 cases, then codes 9, 1 and 2; codes 0 and 4 keep the count text set just
                // above.
                if (noPermission) {
                    notificationDesc = "存储权限未开启"
                    notificationTitle = titleName
                } else if (code == 6 && task.isNightFailed()) {
                    notificationDesc = "建议开启实时备份"
                    notificationTitle = "夜间备份失败"
                } else if (code == 6 && task.getTotalFinishCount() <= 0L) {
                    notificationDesc = "${task.getScheduleTime()}自动备份"
                    notificationTitle = "夜间备份已开启"
                } else if (code == 6) {
                    val nightCount = task.getNightBackupCount().coerceAtLeast(0L)
                    notificationDesc = "完成$nightCount/${task.getRemainCount().coerceAtLeast(0L) + nightCount}项"
                    notificationTitle = "备份暂停"
                } else if (code == 9) {
                    notificationTitle = "网络异常"
                    notificationDesc = "网络稳定后恢复"
                } else if (code == 1) {
                    notificationDesc = "剩余${task.getRemainCount().coerceAtLeast(0L)}项"
                    notificationTitle = titleName
                } else if (code == 2) {
                    notificationTitle = titleName
                    notificationDesc = "点击继续进行备份"
                } else {
                    if (code != 0 && code != 4) {
                        notificationDesc = "点击继续备份"
                    }
                    notificationTitle = titleName
                }
            }
            Task.State.Finish -> {
                // A positive finished count goes into the title and is highlighted in the given
                // color.
                if (task.getTotalFinishCount() > 0L) {
                    highlightText = "完成${task.getTotalFinishCount()}项"
                    titleName = "备份成功，$highlightText"
                    highlightColor = -14957702
                } else {
                    titleName = "已备份至最新"
                }
                // A negative finish time leaves no subtitle, and zero shows the just-now text.
                // Otherwise the elapsed whole minutes, hours or days are shown, and past seven
                // days a month-day time stamp. Example: 90 minutes ago gives 1 hour, exactly 7
                // days gives 7 days, 8 days gives the date; a finish time in the future keeps the
                // just-now text.
                val finishTime = task.getFinishTime()
                if (finishTime < 0L) {
                    cardDesc = ""
                } else {
                    cardDesc = "刚刚"
                    if (finishTime != 0L) {
                        val date = Date(finishTime)
                        val elapsed = Date().time - date.time
                        if (elapsed >= 0L) {
                            val minutes = elapsed / 1000 / 60
                            val hours = minutes / 60
                            val days = hours / 24
                            if (days > 7L) {
                                cardDesc = SimpleDateFormat("MM-dd HH:mm", Locale.getDefault()).format(date)
                            } else if (days >= 1L) {
                                cardDesc = "${days}天前"
                            } else if (hours >= 1L) {
                                cardDesc = "${hours}小时前"
                            } else if (minutes >= 1L) {
                                cardDesc = "${minutes}分钟前"
                            }
                        }
                    }
                }
                action = ::refreshBackup
                // Backup mode 1 selects the night variant of the done guide type.
                guideType = if (task.getBackupMode() == 1) "done_night" else "done"
                notificationTitle = if (task.getTotalFinishCount() > 0L) "备份成功${task.getTotalFinishCount()}项" else titleName
                rightTopText = "立即刷新"
                notificationDesc = cardDesc
            }
            Task.State.PartFinish -> {
                // A partly finished task sends the user to the backup home page instead of acting
                // on the task.
                val uploadedCount = task.getUploadedCount()
                cardDesc = buildProgressDesc(uploadedCount, task.getRemainCount())
                action = { openBackupHome() }
                val total = if (task.getTotalCount() > 0L) {
                    task.getTotalCount()
                } else {
                    uploadedCount.coerceAtLeast(0L) + task.getRemainCount().coerceAtLeast(0L)
                }
                notificationDesc = "完成${uploadedCount.coerceAtLeast(0L)}/${total}项"
                rightTopText = "去查看"
                titleName = "备份未完成"
                notificationTitle = "备份未完成"
                guideType = "unfinished"
            }
            Task.State.Waiting -> {
                // The preparing texts stay; onBackupActive tells the refresh helper a backup is in
                // progress, as the Running branch also does.
                action = ::pauseBackup
                mRefreshHelper.onBackupActive()
                rightTopText = "暂停"
            }
            Task.State.Running -> {
                // Cumulative uploaded bytes go to the speed tracker before the remaining time is
                // estimated below.
                mSpeedTracker.update(task.getUploadedBytes())
                val uploadedCount = task.getUploadedCount()
                var countText: String
                // A negative uploaded count drops the count text and its highlight; a known total
                // is appended after a space. Example: 3 uploaded of 10 puts both parts into the
                // title.
                if (uploadedCount >= 0L) {
                    countText = "完成${uploadedCount}项"
                    highlightColor = -15903745
                    highlightText = countText
                } else {
                    countText = ""
                }
                if (task.getTotalCount() > 0L) {
                    countText = countText + (if (countText.isNotEmpty()) " " else "") + "共${task.getTotalCount()}项"
                }
                val runningTitle = if (countText.isNotEmpty()) "备份中，$countText" else "备份中"
                // With both counts zero the title and subtitle keep the preparing texts. Otherwise
                // whole hours or minutes are shown, one day or more always reads as one day and
                // under a minute as one minute. Example: 5400 seconds gives 1 hour, not 1 hour 30.
                if (uploadedCount == 0L && task.getTotalCount() == 0L) {
                    highlightText = ""
                } else {
                    val remainSeconds = mSpeedTracker.estimateDuration(task.getRemainBytes())
                    val days = remainSeconds / 86400
                    val hours = remainSeconds / 3600
                    val minutes = remainSeconds / 60
                    cardDesc = "约" + (if (days > 0L) {
                        "1天"
                    } else if (hours > 0L) {
                        "${hours}小时"
                    } else if (minutes > 0L) {
                        "${minutes}分钟"
                    } else {
                        "1分钟"
                    }) + "完成"
                    titleName = runningTitle
                }
                // The guide type depends on the total count, remaining bytes and finish time; any
                // value other than NONE switches the sub-card to the speed-mode guide.
                val guide = SpeedGuideManager.INSTANCE.getSpeedGuideType(task.getTotalCount(), task.getRemainBytes(), task.getFinishTime())
                if (guide != speedGuideType) {
                    subCardType = SubCardType.SPEED_MODE_GUIDE
                    speedGuideType = guide
                }
                var uploadingFile = task.getUploadingFile()
                // A file of known size being uploaded replaces the subtitle with its size and
                // whole percent. Example: 30 MB uploaded of 120 MB gives 25%.
                if (uploadingFile != null && uploadingFile.fileSize > 0L) {
                    cardDesc = "有大文件备份中 (" + FileSizeFormatter.format(uploadingFile.fileSize) + ") , " +
                        (uploadingFile.uploadedSize * 100 / uploadingFile.fileSize).toInt() + "%..."
                    guideType = "largefile"
                }
                action = ::pauseBackup
                mRefreshHelper.onBackupActive()
                // Notification counts are set only when progress is known; otherwise the preparing
                // texts stay. The uploading file is nulled when its size is unknown, so that the
                // count text is used.
                if (uploadedCount != 0L || task.getTotalCount() != 0L) {
                    val total = if (task.getTotalCount() > 0L) {
                        task.getTotalCount()
                    } else {
                        uploadedCount + task.getRemainCount().coerceAtLeast(0L)
                    }
                    if (uploadingFile == null || uploadingFile.fileSize <= 0L) {
                        uploadingFile = null
                    }
                    notificationTitle = if (uploadingFile != null) "大文件备份中" else "备份中，$uploadedCount/${total}项"
                    notificationDesc = if (uploadingFile != null) {
                        FileSizeFormatter.format(uploadingFile.fileSize) + ",完成" +
                            (uploadingFile.uploadedSize * 100 / uploadingFile.fileSize).toInt() + "%..."
                    } else {
                        cardDesc
                    }
                }
                rightTopText = "暂停"
            }
            else -> {
                // States not handled above get empty texts and no action.
                titleName = ""
                cardDesc = ""
                rightTopText = ""
                guideType = ""
                notificationTitle = ""
                notificationDesc = ""
            }
        }
        // A null state or code from the task falls back to Waiting and 0.
        return BackupCardModel(
            viewType = ViewType.ON,
            backupState = task.getState() ?: Task.State.Waiting,
            stateCode = task.getCode() ?: 0,
            title = titleName,
            titleHighlight = highlightText,
            highlightColor = highlightColor,
            subTitle = cardDesc,
            rightTopText = rightTopText,
            rightTopAction = action,
            rightTopGuideType = guideType,
            nightBackupFailed = task.isNightFailed(),
            autoBackup = task.isAutoBackup(),
            finishTime = task.getFinishTime(),
            finishedCount = task.getTotalFinishCount(),
            backupMode = task.getBackupMode(),
            deviceName = mDeviceName,
            subCardType = subCardType,
            speedGuideType = speedGuideType,
            notificationTitle = notificationTitle,
            notificationDesc = notificationDesc,
        )
    }

    fun onPageShow() {
        // Rebuilds the card first, then asks the server for devices when signed in; that answer
        // triggers another refreshState through onDevicesLoaded.
        refreshState()
        if (UserInfoProxy.getInstance().isLogin()) {
            getBackupDevices()
        }
    }

    fun isBackupActive(): Boolean {
        // INIT counts as active, since only OFF and LOGOUT are excluded.
        return _cardState.value.viewType.run { this != ViewType.OFF && this != ViewType.LOGOUT }
    }

    private fun refreshUserKey() {
        // A changed login flag or uid drops the server answer, both device lists and the hardware
        // step, so the next refreshHardwareData starts again from the cache.
        val newKey = buildUserKey()
        if (mLastUserKey == newKey) return
        mLastUserKey = newKey
        mLatestBackupDeviceResult = null
        mPcDevices = emptyList()
        mSmartDevices = emptyList()
        mHardwareState = HardwareDataState.IDLE
    }

    internal suspend fun applyFinishDesc(updateCurrentBackupModel: BackupCardModel) {
        // Fills the model in place with the refresh helper's finish text; a null or empty text
        // leaves it untouched. Any other text sets the button text and notification text, and the
        // three listed types also set the device and speed descriptions, the button stat and a
        // click listener.
        val textModel = mRefreshHelper.getFinishDesc(updateCurrentBackupModel.finishTime)
        if (textModel != null) {
            val description = textModel.text
            if (!description.isNullOrEmpty()) {
                updateCurrentBackupModel.buttonText = "去设置"
                updateCurrentBackupModel.notificationDesc = description
                when (textModel.type) {
                    BackupRefreshHelper.FinishTextType.BackgroundGuide -> {
                        updateCurrentBackupModel.backupDeviceDesc = "已备份至最新"
                        updateCurrentBackupModel.speedDesc = "开启后台备份"
                        updateCurrentBackupModel.buttonStat = "guide_on_background"
                        updateCurrentBackupModel.clickListener = Callback2 { openBackupHome() }
                    }
                    BackupRefreshHelper.FinishTextType.AlbumDirsSet -> {
                        updateCurrentBackupModel.backupDeviceDesc = "已备份至最新"
                        // Example: digits 3 and 12 in the selected and total slots become the
                        // short 3/12 form; text that does not match the pattern is kept unchanged.
                        val regex = "相册范围：已选(\\d+)项/共(\\d+)项".toRegex()
                        updateCurrentBackupModel.speedDesc = regex.replace(description, "相册范围：$1/$2项")
                        updateCurrentBackupModel.buttonStat = "done_album_scope"
                        updateCurrentBackupModel.clickListener = Callback2 { openBackupHome() }
                    }
                    BackupRefreshHelper.FinishTextType.AlbumRange -> {
                        updateCurrentBackupModel.backupDeviceDesc = "已备份至最新"
                        updateCurrentBackupModel.speedDesc = description.replaceFirst("时间范围：", "时间：", false)
                        updateCurrentBackupModel.buttonStat = "done_time_scope"
                        updateCurrentBackupModel.clickListener = Callback2 { openBackupHome() }
                    }
                }
            }
        }
    }

    internal fun buildUserKey(): String {
        // Example: a signed-in user with uid 42 gives "true:42"; signed out with no uid gives
        // "false:".
        return UserInfoProxy.getInstance()
            .run {
                "${this.isLogin()}:${this.getUid().orEmpty()}"
            }
    }

    fun refreshHardwareData() {
        // Refreshes the card, then loads the PC and smart lists from the per-uid cache on the IO
        // scope and from the network. LOADING blocks re-entry until the cache result is handled.
        refreshState()
        val userInfo = UserInfoProxy.getInstance()
        if (!userInfo.isLogin()) return
        val userKey = buildUserKey()
        when (mHardwareState) {
            HardwareDataState.IDLE -> {
                mHardwareState = HardwareDataState.LOADING
                val memberUid = userInfo.getUid().orEmpty()
                // Without a uid there is no cache key, so it goes straight to the network request.
                if (memberUid.isEmpty()) {
                    mHardwareState = HardwareDataState.CACHE_FINISHED
                    getBackupDevices(true)
                    return
                }
                ioScope.launch {
                    val cachedDevices = BackupDeviceStore.getBackupDevices(memberUid)
                    // A cached answer is dropped if the user changed during the read.
                    if (userKey != buildUserKey()) return@launch
                    mainScope.launch {
                        // Applied only while still LOADING; a network answer that arrived first
                        // has already set NETWORK_APPLIED, so the older cache does not overwrite
                        // it.
                        if (mHardwareState == HardwareDataState.LOADING) {
                            if (cachedDevices != null) {
                                updateDeviceLists(cachedDevices)
                                refreshState()
                            }
                            mHardwareState = HardwareDataState.CACHE_FINISHED
                        }
                    }
                }
                // Starts right after the cache read is launched, so the cache and network loads
                // overlap.
                getBackupDevices(true)
            }
            HardwareDataState.CACHE_FINISHED,
            HardwareDataState.NETWORK_APPLIED -> {
                getBackupDevices(true)
            }
            HardwareDataState.LOADING -> {
                return
            }
        }
    }

    private fun getBackupDevices(isHardwareRefresh: Boolean = false) {
        // At most one request runs at a time, and none during the first second of device uptime.
        if (mBackupRequested || SystemClock.uptimeMillis() < 1000) return
        mBackupRequested = true
        val requestUserKey = buildUserKey()
        val memberUid = UserInfoProxy.getInstance().getUid().orEmpty()
        ioScope.launch {
            try {
                // A null answer ends the request with no change.
                val result = BackupCardRepository.requestBackupDevices(buildSettingListUrl(), memberUid, isHardwareRefresh)
                    ?: return@launch
                // An answer for a user who has since changed is dropped.
                if (requestUserKey != buildUserKey()) return@launch
                val deviceList = result.backupDeviceList
                // deviceList is taken before filtering. onDevicesLoaded gets the full server list
                // for the PC and smart lists. Only result.backupDeviceList, which later feeds
                // allDeviceTask, is cut down to recent, unclosed devices.
                filterRecentDevices(result)
                mainScope.launch {
                    if (isHardwareRefresh) {
                        mHardwareState = HardwareDataState.NETWORK_APPLIED
                    }
                    onDevicesLoaded(result, deviceList)
                }
            } finally {
                mBackupRequested = false
            }
        }
    }

    /** Marks whether a device list request runs (one at a time). */
    internal fun setBackupRequested(requested: Boolean) {
        mBackupRequested = requested
    }

    /** Marks whether the local device name was asked for. */
    internal fun setLocalInfoRequested(requested: Boolean) {
        mLocalDeviceInfoRequested = requested
    }

    /**
     * Applies a device list answered for [requestUserKey]; false (nothing applied) when the user
     * changed meanwhile.
     */
    internal fun responseApplied(requestUserKey: String, result: BackupDeviceModel, devices: List<BackupDeviceData>): Boolean {
        if (requestUserKey != buildUserKey()) return false
        onDevicesLoaded(result, devices)
        return true
    }

    /** The hardware list is loaded anew on the next refresh. */
    internal fun stopRunningTasks() {
        mHardwareState = HardwareDataState.IDLE
    }

    private fun getLocalDeviceInfo() {
        // Asks the server for this phone's name. An empty answer clears the request flag so a
        // later signed-out refresh may ask again; a name is applied on the main scope.
        ioScope.launch {
            val deviceName = BackupCardRepository.requestDeviceName(buildDeviceInfoUrl())
            if (deviceName.isNullOrEmpty()) {
                mLocalDeviceInfoRequested = false
                return@launch
            }
            mainScope.launch {
                updateDeviceName(deviceName)
            }
        }
    }

    internal fun buildSettingListUrl(): String {
        // Signs the base path with its query string, then appends the URI-encoded device model and
        // the fetch flags through UrlParamUtil.
        return (CloudDriveHelper.signUrl(
            CloudDriveHelper.getEnv().apiHost +
                "/1/clouddrive/backup/setting/list?uc_param_str=dtmtutpcsnnnvebipfdnprfrmi"
        ) + "&device_model=" + Uri.encode(Build.MODEL)).let {
            var url = UrlParamUtil.addParam(it, "fetchPad", "1")
            url = UrlParamUtil.addParam(url, "fetch_smart", "1")
            url = UrlParamUtil.addParam(url, "fetch_car", "1")
            url = UrlParamUtil.addParam(url, "fetch_backup_root", "0")
            url = UrlParamUtil.addParam(url, "fetch_login_status", "0")
            UrlParamUtil.addParam(url, "fetch_all_file", "1")
        }
    }

    internal fun buildDeviceInfoUrl(): String {
        // Built like the setting list address, without the fetch flags.
        return CloudDriveHelper.signUrl(
            CloudDriveHelper.getEnv().apiHost +
                "/1/clouddrive/devices/device_info?uc_param_str=dtmtutpcsnnnvebipfdnprfrmi"
        ) + "&device_model=" + Uri.encode(Build.MODEL)
    }

    // Returns 0 when backup must not go on, 1 when it may go on, otherwise the choice made in the dialog
    private suspend fun checkNetwork(): Int {
        // Without a connection it toasts and returns 0.
        if (!NetworkUtil.isConnected()) {
            ToastManager.getInstance().showToast("网络异常，请稍后重试", 0)
            return 0
        }
        if (!needMobileBackupConfirm()) {
            return 1
        }
        // The dialog text is fetched on the IO dispatcher, so the user, the connection and the
        // prompt need are checked again after the wait; a changed user or a lost connection stops
        // the action.
        val userKey = buildUserKey()
        val content = getMobileBackupContent()
        if (userKey != buildUserKey() || !NetworkUtil.isConnected()) {
            return 0
        }
        if (!needMobileBackupConfirm()) {
            return 1
        }
        // Suspends until a dialog button resumes it: waiting for Wi-Fi gives 0, the data-only
        // choice gives 1 and the backup choice gives 2, which selects the second scene table in
        // getResumeScene.
        return suspendCoroutine { continuation ->
            val context = AppEnv.getContext()
            WifiDisconnectDialog(
                context,
                content,
                waitWifiAction = { continuation.resume(0) },
                dataOnlyAction = { continuation.resume(1) },
                backupAction = { continuation.resume(2) },
            ).show()
        }
    }

    // True when on a mobile network and no backup type is allowed to use mobile data
    private fun needMobileBackupConfirm(): Boolean {
        // Wi-Fi never needs the prompt.
        if (NetworkUtil.isWifi()) return false
        val config = BackupRecordStore.getInstance().getBackupConfig()
        // Without a stored config or backup id, wifi-only is assumed.
        val wifiOnly = if (config != null && !TextUtils.isEmpty(config.getBackupId())) config.isWifiOnly() else true
        if (!wifiOnly) return false
        // The prompt is needed only when no default backup type has bit 1 set in its flags.
        return BackupConfig.DEFAULT_BACKUP_LIST.none { (BackupFacade.getBackupFlags(it) and 1) == 1 }
    }

    private suspend fun getMobileBackupContent(): String {
        // Runs the repository call on Dispatchers.IO so checkNetwork can await it from the main
        // scope.
        return withContext(Dispatchers.IO) {
            BackupCardRepository.getMobileBackupContent()
        }
    }

    /**
     * The failed-night card's action: clears the appointment flag in the stored config, saves and
     * syncs it, then resumes all backups like resumeBackup.
     */
    internal fun startBackupNow(model: BackupCardModel) {
        val config = BackupRecordStore.getInstance().getBackupConfig()
        if (config != null && config.isAppointBackup()) {
            config.setAppointBackup(false)
            BackupRecordStore.getInstance().saveBackupConfig(config)
            BackupFacade.syncConfig(config, "closeAppointBackup")
        }
        resumeBackup(model)
    }

    /**
     * Keeps non-mobile devices with status 4, a positive last backup time and a file count of -1
     * or above zero, whose id and time differ from the pair stored by onDeviceTipClick, and whose
     * whole days since the backup are 0 to 6. Example: 6.5 days ago gives 6 and is kept; 7 days
     * gives 7 and is dropped; more than a day ahead gives a negative value and is dropped.
     */
    internal fun filterRecentDevices(result: BackupDeviceModel) {
        if (result.backupDeviceList.isNotEmpty()) {
            result.backupDeviceList = result.backupDeviceList.filter { device ->
                device.deviceType != BackupDeviceType.Mobile
                    && (device.lastBackupFileCount == -1 || device.lastBackupFileCount > 0)
                    && device.backupStatus == 4
                    && device.lastBackupTime > 0L
                    && !BackupPreferences.isDeviceClientIdEqual(device.backupId, device.lastBackupTime)
                    && (Date().time - Date(device.lastBackupTime).time) / 86400000 in 0L until 7L
            }
        }
    }

    // Maps the network check result and the pause code to the scene used when resuming
    private fun getResumeScene(networkResult: Int, model: BackupCardModel): Int {
        // Example: dialog choice 2 on a card paused with code 6 gives scene 3; a plain pass of 1
        // with code 2 gives 4; any other code gives 1 or 0.
        val code = model.stateCode
        return if (networkResult == 2) {
            when (code) {
                2 -> 5
                6 -> 3
                else -> 1
            }
        } else {
            when (code) {
                2 -> 4
                6 -> 6
                else -> 0
            }
        }
    }

    /**
     * Stores a new current name from the server, splits the full list into PC and smart lists,
     * keeps the filtered answer for the card's device list and rebuilds the card.
     */
    private fun onDevicesLoaded(result: BackupDeviceModel, devices: List<BackupDeviceData>) {
        if (result.curDeviceName.isNotEmpty() && mDeviceName != result.curDeviceName) {
            mDeviceName = result.curDeviceName
            BackupPreferences.setLocalDeviceName(mDeviceName)
        }
        updateDeviceLists(devices)
        mLatestBackupDeviceResult = result
        refreshState()
    }

    internal fun updateDeviceName(deviceName: String) {
        // An empty or unchanged name does nothing, so no refresh runs.
        if (deviceName.isNotEmpty() && mDeviceName != deviceName) {
            mDeviceName = deviceName
            BackupPreferences.setLocalDeviceName(mDeviceName)
            refreshState()
        }
    }

    /**
     * Turns album backup on from the home card; a signed-out user gets the login window instead.
     */
    internal fun openBackup(model: BackupCardModel) {
        ClosedModelOpenBackupAction(this).invoke(model)
    }

    /**
     * Pauses, as a user action, every task whose state is not Finish.
     */
    internal fun pauseBackup(model: BackupCardModel) {
        val taskStates = BackupTaskManager.getInstance().getAllTaskStates()
        for ((key, state) in taskStates) {
            if (state.getState() != Task.State.Finish) {
                BackupTaskManager.getInstance().pauseByUser(key)
            }
        }
    }

    /**
     * Stops when checkNetwork returns 0; otherwise it arms the toast before asking BackupFacade to
     * refresh with the mapped scene.
     */
    internal fun refreshBackup(model: BackupCardModel) {
        mainScope.launch {
            val networkResult = checkNetwork()
            if (networkResult == 0) return@launch
            mPendingToast = true
            BackupFacade.refreshBackup(getResumeScene(networkResult, model))
        }
    }

    /**
     * Stops when checkNetwork returns 0; otherwise it resumes all backups with the scene mapped
     * from the choice and the pause code.
     */
    internal fun resumeBackup(model: BackupCardModel) {
        mainScope.launch {
            val networkResult = checkNetwork()
            if (networkResult == 0) return@launch
            BackupFacade.resumeAllBackup(getResumeScene(networkResult, model))
        }
    }

    internal fun retryBackupForFail(model: BackupCardModel) {
        // Code 32003 opens the space panel with the current VIP flag, and 14005, 14015 and 32004
        // open the upload-size panel; any other code retries the failed items after the network
        // check.
        when (model.stateCode) {
            32003 -> SpacePurchaseHelper.showPurchasePanel("kkspace_new", MemberModel.getInstance().isVip())
            14005, 14015, 32004 -> SpacePurchaseHelper.showPurchasePanel("kkupload_size")
            else -> mainScope.launch {
                val networkResult = checkNetwork()
                if (networkResult == 0) return@launch
                BackupFacade.retryFailedBackup(getResumeScene(networkResult, model))
            }
        }
    }

    /**
     * Writes without bumping mCardStateVersion; the deferred finish-text write in refreshState
     * uses it.
     */
    internal fun setCardState(model: BackupCardModel) {
        _cardState.value = model
    }

    /**
     * Splits by device type and sorts each list by newest lastBackupTime; the index tie-break
     * keeps server order for equal times. Devices of other types go into neither list.
     */
    private fun updateDeviceLists(deviceList: List<BackupDeviceData>) {
        mPcDevices = deviceList
            .withIndex()
            .filter { it.value.deviceType == BackupDeviceType.PC }
            .sortedWith(
                compareByDescending<IndexedValue<BackupDeviceData>> { it.value.lastBackupTime }
                    .thenBy { it.index }
            )
            .map { it.value }
        mSmartDevices = deviceList
            .withIndex()
            .filter { it.value.deviceType == BackupDeviceType.Smart }
            .sortedWith(
                compareByDescending<IndexedValue<BackupDeviceData>> { it.value.lastBackupTime }
                    .thenBy { it.index }
            )
            .map { it.value }
    }

    /**
     * Signed out starts login, and a cloud drive that is not ready does nothing. Otherwise the
     * page opens for the given device, for all devices, or for the stored config's backup id; with
     * no id at all nothing opens.
     */
    fun openBackupHome(device: BackupDeviceData? = null, allDevice: Boolean = false) {
        if (!UserInfoProxy.getInstance().isLogin()) {
            UserInfoProxy.getInstance().login()
        } else if (cloud.alvania.backup.BackupHelper.isCloudDriveReady()) {
            var backupId = device?.backupId ?: ""
            if (allDevice) {
                backupId = "V_ALL_DEVICE"
            } else if (backupId.isEmpty()) {
                backupId = BackupRecordStore.getInstance().getBackupConfig()?.getBackupId() ?: ""
            }
            if (backupId.isNotEmpty()) {
                CloudDriveNavigator.openFlutterPage("/clouddrive/backup_home", mapOf("backup_id" to backupId))
            }
        }
    }

    fun openDeviceTypeBackup(deviceType: BackupDeviceType) {
        if (!checkLogin()) return
        // PC and Smart open the page filtered by type; any other type opens it without parameters.
        val targetType = when (deviceType) {
            BackupDeviceType.PC -> "pc"
            BackupDeviceType.Smart -> "smart"
            else -> {
                if (checkLogin()) {
                    CloudDriveNavigator.openFlutterPage("/clouddrive/backup_home", emptyMap())
                }
                return
            }
        }
        CloudDriveNavigator.openFlutterPage("/clouddrive/backup_home", mapOf("target_device_type" to targetType))
    }

    fun openDeviceBackup(device: BackupDeviceData) {
        if (checkLogin() && device.backupId.isNotEmpty()) {
            CloudDriveNavigator.openFlutterPage("/clouddrive/backup_home", mapOf("backup_id" to device.backupId))
        }
    }

    fun openSpeedBackupPage(speedGuideType: SpeedGuideType) {
        // NIGHT and LONG_TIME get their own entry values; any other guide type uses the plain home
        // card entry.
        val entry = when (speedGuideType) {
            SpeedGuideType.NIGHT -> "homecard_night"
            SpeedGuideType.LONG_TIME -> "homecard_long"
            else -> "homecard"
        }
        CloudDriveNavigator.openFlutterPage("/clouddrive/speed_backup_page", params = mapOf("fast_entry" to entry))
    }

    /**
     * Dismisses a device tip: removes the device from the held answer, stores its id and backup
     * time so filterRecentDevices keeps it out until a newer backup, sets the tip time to 0 so the
     * off card's guide window is over, and opens that device's page.
     */
    fun onDeviceTipClick(device: BackupDeviceData?) {
        if (!UserInfoProxy.getInstance().isLogin()) {
            UserInfoProxy.getInstance().login()
            return
        }
        if (device != null) {
            val backupId = device.backupId
            mLatestBackupDeviceResult?.takeIf { it.backupDeviceList.isNotEmpty() }?.let { result ->
                result.backupDeviceList = result.backupDeviceList.filter { it.backupId != backupId }
            }
            BackupPreferences.setDeviceClientId(device.backupId, device.lastBackupTime)
        }
        BackupPreferences.setSmartTipTime(0L)
        openBackupHome(device)
    }

    /**
     * Any backup state change rebuilds the whole card; the payload is not inspected.
     */
    override fun onStateChanged(json: JSONObject) {
        refreshState()
    }

    /**
     * Copies the latest filtered server list, the newest PC device and all smart devices into the
     * model; without a server answer deviceList stays as constructed.
     */
    private fun BackupCardModel.customizeDeviceList() {
        mLatestBackupDeviceResult?.let {
            this.deviceList = it.backupDeviceList
        }
        this.pcDevice = mPcDevices.firstOrNull()
        this.smartDevices = mSmartDevices
    }

    /**
     * Load steps for hardware data; refreshUserKey and stopRunningTasks reset it to IDLE.
     */
    private enum class HardwareDataState {
        IDLE,
        LOADING,
        CACHE_FINISHED,
        NETWORK_APPLIED,
    }
}
