/*
 * Runs the sign-in step when cloud video playback starts: guest users and pages that should not
 * show sign-in are skipped, and the work is moved to a background thread. The running flag is
 * claimed with compareAndSet in tryStartSignIn and cleared only in handleVideoStart's finally, so
 * one pass runs at a time and starts that arrive during a pass are dropped. runSignIn takes a
 * snapshot, settles on the current time, then picks exactly one outcome: the end prompt, the
 * fill-up prompt, or completing the task.
 */
package com.alrivik.feature.clouddrive.signin.videosignin

import app.clouddrive.trial.CloudVideoSigninPromptHelper
import app.clouddrive.trial.TrialInitRunnable
import app.clouddrive.trial.TrialStateRunnable
import app.cloud.signin.SignInLog
import devconfig.CloudConfig
import com.alibaba.android.newsharedpreferences.SharedPreferencesUtils
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerPageState
import com.bririlin.kmp.kmp_clouddrive.video.util.CloudGuestChecker
import com.uc.sdk.cms.utils.Logger
import com.alrivik.feature.clouddrive.CloudDriveCookieModel
import com.ucweb.common.util.thread.ThreadManager
import apphost.AppHolder
import java.util.concurrent.atomic.AtomicBoolean

/**
 * 视频签到触发器，云盘视频起播时调用。
 */
object CloudVideoSignInTrigger {

    /**
     * Set only by tryStartSignIn and cleared by handleVideoStart.
     */
    private val running = AtomicBoolean(false)

    /**
     * 执行起播处理，结束后复位运行标记。
     *
     * 游客判定由调用方 [tryStartSignIn] 完成，此处不再重复判定。
     */
    fun handleVideoStart(itemStore: Store<CloudPlayerItemState>) {
        try {
            runSignIn(itemStore)
        } catch (e: Exception) {
            SignInLog.logError("[VideoSignIn] 起播处理异常", e)
        } finally {
            // Cleared even after an exception, so a failed pass does not block later starts.
            running.set(false)
        }
    }

    /**
     * 非游客、需要展示签到且当前没有正在执行的处理时，在后台触发起播处理。
     */
    fun tryStartSignIn(
        pageStore: Store<CloudPlayerPageState>,
        itemStore: Store<CloudPlayerItemState>,
    ) {
        if (CloudGuestChecker.isGuestFromStores(pageStore, itemStore)) {
            return
        }
        if (!CloudVideoSignInManager.shouldShowSignIn()) {
            return
        }
        // The flag is claimed before the work is queued, so two quick starts cannot both enqueue a
        // pass.
        if (!running.compareAndSet(false, true)) {
            return
        }
        ThreadManager.execute {
            handleVideoStart(itemStore)
        }
    }

    private fun runSignIn(itemStore: Store<CloudPlayerItemState>) {
        // 优先用已缓存的签到快照，没有时再加载
        val snapshot = CloudVideoSignInManager.getCachedSnapshot() ?: CloudVideoSignInManager.loadSnapshot() ?: return
        val query = snapshot.query
        // state==10（非目标人群）直接返回
        if (query?.state == 10) {
            return
        }
        // 使用服务器时间或者本地时间判定截止时间
        // 开发者设置（flutter_dev, clouddrive_signin_use_local_time）开启时改用本地时间
        val useLocalTime = CloudConfig.useLocalTime && try {
            SharedPreferencesUtils.getSharedPreferences(AppHolder.getInstance().getContext(), "flutter_dev")
                ?.getBoolean("clouddrive_signin_use_local_time", false) == true
        } catch (e: Throwable) {
            Logger.e(e)
            false
        }
        val now = if (useLocalTime) {
            System.currentTimeMillis()
        } else {
            // serverTime is multiplied by 1000, so it is read as seconds and turned into the
            // milliseconds that the end-time checks compare against.
            CloudDriveCookieModel.getInstance().serverTime * 1000L
        }

        // 1. 活动已结束 → 交给结束提示处理
        if (CloudVideoSignInManager.isSignInClosed(query, now)) {
            // The runnable is posted whether or not the end toast should show, and the flag for
            // that is passed to it.
            ThreadManager.r(2, TrialInitRunnable(itemStore, CloudVideoSigninPromptHelper.shouldShowEndToast()))
            return
        }

        // 2. 需要补签 → 满足条件时提示补签
        if (CloudVideoSignInManager.needsFillUp(query)) {
            // Fill-up returns even when no toast is shown, so task completion never runs while
            // fill-up is needed.
            if (CloudVideoSigninPromptHelper.shouldShowReSignInToast()) {
                ThreadManager.r(2, TrialStateRunnable(itemStore))
            }
            return
        }

        // 3. 其余情况 → 完成签到任务
        CloudVideoSignInManager.completeSignInTask(snapshot)
    }

}
