/*
 * Decides when a background download speed test may start and cancels the running test when
 * competing activity appears. tryToTestDownloadSpeed checks the conditions in order and stops at
 * the first one that fails; if all pass, it waits for UNet engine initialization. startSpeedTest
 * runs a SpeedTestPlugin on a worker thread and keeps it so it can be cancelled. Network changes,
 * cloud download states from DownloadStateDispatcher, Quark downloader task states, Apollo video
 * download states and video player notifications each cancel the stored plugin. CMS settings are
 * read once when the object is first used.
 */
package app.clouddrive.speedtest

import android.content.Context
import appcontext.AppContextHolder
import com.uc.base.net.unet.impl.UnetEngine
import com.uc.base.net.unet.impl.UnetEngineFactory
import com.uc.framework.fileupdown.download.DownloadLog
import com.uc.framework.fileupdown.download.FileDownloadRecord
import com.uc.quark.QuarkDownloader
import com.uc.sdk.cms.CMSService
import com.alrivik.feature.account.AccountManager
import com.alrivik.feature.clouddrive.CloudDriveCookieModel
import com.alrivik.feature.clouddrive.download.CloudDownloadServiceManager
import com.alrivik.feature.clouddrive.upload.UploadServiceManager
import com.ucweb.common.util.msg.NotificationDef
import com.ucweb.common.util.network.NetworkUtil
import com.ucweb.common.util.thread.ThreadManager
import download.speed.DownloadSpeedMonitor
import app.downloader.DownloadListener2
import app.downloader.DownloadTask2
import netstate.NetworkStateMonitor
import org.json.JSONException
import org.json.JSONObject
import kotlin.math.abs

object SpeedTestManager : DownloadListener2, DownloadStateListener {
    private val logger = DownloadLog.createLogger("SpeedTestManager")
    private var speedTestPlugin: SpeedTestPlugin? = null
    /**
     * Set by onVideoPlayStateChanged and read by tryToTestDownloadSpeed, so a test never starts
     * while video is marked as playing.
     */
    private var videoPlaying = false
    private var abTag: String = ""
    /**
     * Read from config in minutes and converted to seconds at init.
     */
    private var reportIntervalSeconds = 30
    // user speed test channel optimization enable
    private var channelOptEnabled = false

    /**
     * Minimum number of days between tests. toInt throws NumberFormatException if the config value
     * is not an integer.
     */
    private var frequencyDays = 30

    init {
        NetworkStateMonitor.getInstance().addListener(NetStateListener(), false)
        frequencyDays = CMSService.getInstance()
                .getParamConfig("clouddrive_speed_test_frequency", "30").toInt()
        QuarkDownloader.addTaskListener(this)
        // The dispatcher registers itself with the download manager when it is constructed, so no
        // reference to it is kept here.
        DownloadStateDispatcher().addListener(this)
        channelOptEnabled = CMSService.getInstance()
            .getParamConfig("clouddrive_user_speedtest_channel_opt", "0") == "1"
        abTag = CMSService.getInstance()
            .getParamConfig("clouddrive_dl_host_opt_ab_tag", "")
        reportIntervalSeconds = CMSService.getInstance()
                .getParamConfig("clouddrive_speed_report_interval", "30").toInt()
        // For example, the default "30" minutes becomes 1800 seconds.
        reportIntervalSeconds *= 60
    }

    @JvmStatic
    fun tryToTestDownloadSpeed(dlRecord: FileDownloadRecord) {
        if (CloudDownloadServiceManager.getInstance().getServiceBlocking()
                .isDownloadRunning()) {
            logger.logInfo("tryToTestDownloadSpeed", "reason", "download_running")
            return
        }
        if (UploadServiceManager.getInstance().getServiceBlocking().isUploadRunning()) {
            logger.logInfo("tryToTestDownloadSpeed", "reason", "upload_running")
            return
        }
        if (videoPlaying) {
            logger.logInfo("tryToTestDownloadSpeed", "reason", "video_playing")
            return
        }
        if (!AccountManager.getInstance().isLogin()) {
            logger.logInfo("tryToTestDownloadSpeed", "reason", "not_login")
            return
        }
        // The stored time is written by SpeedTestPlugin.reportResult only after a successful
        // report, in milliseconds of server time.
        val  sp = AppContextHolder.getAppContext().getSharedPreferences(
            "__cloud_alvania", Context.MODE_PRIVATE
        )
        // The value is 0 when no test has been recorded yet, so the interval check always passes
        // the first time.
        val lastDay = sp.getLong(
            "sp_key_speed_test_last_day_time",
            0
        )
        // Server time is multiplied by 1000 so it matches the millisecond timestamp saved by the
        // plugin.
        val interval = CloudDriveCookieModel.getInstance().getServerTime() * 1000L - lastDay
        // With the default 30 days, the window is 30 × 86,400,000 = 2,592,000,000 ms. The
        // arithmetic is done in Long, and abs keeps the window positive if the configured value is
        // negative.
        if (interval < abs(frequencyDays * 86400L * 1000)) {
            return
        }

        // Integer division rounds down to whole MiB. A 100.9 MiB record becomes 100 and is
        // rejected by the next check.
        val totalSizeMb = dlRecord.getTotalSize() / (1024 * 1024)
        // Both conditions are needed: more than 100 MiB, and more than 10 blocks recorded by
        // DownloadSpeedMonitor.
        if (totalSizeMb <= 100 || DownloadSpeedMonitor.getBlockCount() <= 10) {
            logger.logInfo("tryToTestDownloadSpeed", "reason", "size_or_time_not_enough")
            return
        }
        if (!NetworkUtil.isWifi()) {
            logger.logInfo("tryToTestDownloadSpeed", "reason", "not_wifi")
            return
        }

        if (dlRecord.getDlRefLib() != "apollo") {
            logger.logInfo("tryToTestDownloadSpeed", "reason", "unsupported_downloader")
            return
        }
        logger.logInfo("tryToTestDownloadSpeed", "action", "start")
        // The test does not start here. It continues only once the UNet engine reports that
        // initialization is done.
        UnetEngineFactory.getInstance().callAfterInit(UnetInitCallback())
    }

    @JvmStatic
    fun startSpeedTest(unetEngine: UnetEngine) {
        // The plugin runs on a thread from ThreadManager.post, not on the caller's thread. Storing
        // it replaces any earlier reference, so cancelSpeedTest reaches only the latest plugin.
        val plugin = SpeedTestPlugin()
        ThreadManager.post(1) { plugin.runSpeedTest(unetEngine) }
        speedTestPlugin = plugin
    }

    @JvmStatic
    fun onNetworkStateChanged(prev: Boolean, now: Boolean) {
        // Cancels when the previous state was false, or otherwise when the current connection is
        // mobile.
        if (prev == false) {
            cancelSpeedTest()
        } else if (NetworkUtil.isMobileNetwork()) {
            cancelSpeedTest()
        }
    }

    private fun cancelSpeedTest() {
        logger.logEvent("cancelSpeedTest")
        // The plugin reference is kept after destroy, so later cancels call destroy again on the
        // same plugin. With no plugin, nothing happens.
        speedTestPlugin?.destroy()
    }

    override fun onStateChanged(dlState: FileDownloadRecord.State) {
        // Only Queueing and Downloading cancel the test. Every state is logged.
        if (dlState.code() == FileDownloadRecord.State.Queueing.code() || dlState.code() == FileDownloadRecord.State.Downloading.code()) {
            cancelSpeedTest()
        }
        logger.logEvent("onCloudDlStateChange", "state", dlState.code())
    }

    @Throws(JSONException::class)
    fun onApolloDownloadStateChange(jsonObject: JSONObject) {
        // getString throws JSONException when "state" is missing, and the exception reaches the
        // caller as declared.
        if (jsonObject.getString("state") == "ts_downloading") {
            cancelSpeedTest()
        }
        logger.logEvent("onApolloVideoDownloadStateChange", "state",
            jsonObject.getString("state"))
    }

    fun getAbTag(): String {
        return abTag
    }

    fun getReportIntervalSeconds(): Int {
        return reportIntervalSeconds
    }

    fun isChannelOptEnabled() = channelOptEnabled

    fun onVideoPlayStateChanged(newState: Int) {
        logger.logInfo("onVideoPlayStateChanged", "newVideoPlayState", newState)
        // Pause, error and complete mark video as not playing; every other listed notification marks it as playing.
        if (newState == NotificationDef.N_ON_VIDEO_PLAYER_START
            || newState == NotificationDef.N_ON_VIDEO_PLAYER_PREPARED
            || newState == NotificationDef.N_ON_VIDEO_PLAYER_FIRST_FRAME
            || newState == NotificationDef.N_ON_VIDEO_PLAYER_PAUSE
            || newState == NotificationDef.N_ON_VIDEO_PLAYER_BUFFER_START
            || newState == NotificationDef.N_ON_VIDEO_PLAYER_BUFFER_END
            || newState == NotificationDef.N_ON_VIDEO_PLAYER_BUFFER_PERCENT_UPDATE
            || newState == NotificationDef.N_ON_VIDEO_PLAYER_ERROR
            || newState == NotificationDef.N_ON_VIDEO_PLAYER_COMPLETE
            || newState == NotificationDef.N_ON_VIDEO_PLAYER_FULLSCREEN_CHANGE
            || newState == NotificationDef.N_ON_VIDEO_PLAYER_HOVER_CHANGE
            || newState == NotificationDef.N_ON_VIDEO_PLAYER_DOWNLOAD_SPEED_CHANGE
            || newState == NotificationDef.N_ON_VIDEO_PLAYER_PROGRESS_CHANGE
            || newState == NotificationDef.N_ON_VIDEO_PLAYER_CACHE_COMPLETE
            || newState == NotificationDef.N_ON_VIDEO_PLAYER_DOWNLOAD_SPEED_CHANGE
        ) {
            videoPlaying = newState != NotificationDef.N_ON_VIDEO_PLAYER_PAUSE
                && newState != NotificationDef.N_ON_VIDEO_PLAYER_ERROR
                && newState != NotificationDef.N_ON_VIDEO_PLAYER_COMPLETE
            // Every listed notification cancels the test, including pause, error and complete.
            // Notifications outside the list change neither the flag nor the test.
            cancelSpeedTest()
        }
    }

    override fun onStateChange(downloadTask: DownloadTask2?, status: Int, soFarBytes: Long, totalBytes: Long) {
        // Only these four status values cancel the test, and all other task statuses are ignored.
        if (status == 1 || status == 2 || status == 3 || status == 6) {
            cancelSpeedTest()
        }
    }
}
