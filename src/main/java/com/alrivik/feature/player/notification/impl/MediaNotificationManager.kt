/*
 * Keeps one ServicePlayerAdapter around the current SlideVideoPageView and starts or stops
 * CDMediaService with it, gated by a background-play switch read once through a lazy delegate.
 * start releases any earlier adapter, binds a new one, starts the service, pauses audiobook
 * playback on Android 13+ and may report a notification-bar display stat. stop returns early only
 * when the held adapter belongs to a different page controller; otherwise it releases and clears
 * the adapter and stops the service. getPlayerController and getPlayerSession hand out that same
 * adapter, so both are null before start and after stop.
 */
package com.alrivik.feature.player.notification.impl

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.annotation.MainThread
import androidx.core.app.NotificationManagerCompat
import com.bririlin.kmp.kmp_clouddrive.video.fromStores
import com.bririlin.kmp.kmp_clouddrive.video.slide_video_page.controller.SlideVideoPageView
import com.bririlin.kmp.kmp_clouddrive.video.util.BackgroundPlayFeatureSupplier
import com.norveza.support.audio.facade.AudioPlaybackFacade
import com.uc.application.novel.readerbusiness.audio.AudioPlaybackState
import com.alrivik.feature.player.notification.CDMediaService
import com.alrivik.feature.video.stat.KmpVideoUtStatHelper
import com.alrivik.feature.video.stat.VideoToolStat
import mediasession.PlayerController
import mediasession.PlayerSession
import stat.StatReporter

@SuppressLint("AnnotateVersionCheck")
public object MediaNotificationManager {

    // 后台播放开关
    private val featureEnabled: Boolean by lazy { BackgroundPlayFeatureSupplier().invoke() as Boolean }

    // 播放器适配
    private var playerAdapter: ServicePlayerAdapter? = null

    /**
     * 判断是否需要启动通知栏
     * controller，这里就是播放器控制器
     */
    @MainThread
    public fun start(context: Context, pageController: SlideVideoPageView) {
        if (!featureEnabled) {
            return
        }
        // Releases the adapter of an earlier page before binding the new one, so a second start,
        // even for the same page, replaces rather than stacks adapters.
        playerAdapter?.release()
        playerAdapter = ServicePlayerAdapter(pageController)
        val intent = Intent(context.applicationContext, CDMediaService::class.java)
        // The application context is used for both the intent and the call, so starting the
        // service is not tied to the calling Activity.
        context.applicationContext.startService(intent)
        // Android 13 及以上
        if (isAndroid13OrLater()) {
            // Any exception from checking or pausing audiobook playback is swallowed so that start
            // still goes on to the stat step.
            try {
                if (AudioPlaybackState.isPlaying()) {
                    // 小说听书若在播放，需要暂停
                    AudioPlaybackFacade.pause()
                }
            } catch (e: Exception) {
            }
        }

        // 系统设置里的通知栏开关是否打开
        val notificationManagerCompat = NotificationManagerCompat.from(context)
        val enabled = notificationManagerCompat.areNotificationsEnabled()
        // This reduces to: on Android 13+ always report; below it, report only when notifications
        // are enabled. For example, SDK 32 with notifications turned off reports nothing.
        if (isAndroid13OrLater() || (!isAndroid13OrLater() && enabled)) {
            // 通知栏展示统计
            val statInfo = pageController.pageStore.fromStores(pageController.itemStoresFlow.value)
            // No stat is sent when the page stores yield no stat info.
            if (statInfo != null) {
                val fullMap = KmpVideoUtStatHelper.buildBaseParams(statInfo)
                fullMap["file_type"] = "video"
                StatReporter.report(VideoToolStat.musicNotiBarDisplay, fullMap)
            }
        }
    }

    /**
     * 判断是否需要关闭通知栏
     */
    @MainThread
    public fun stop(context: Context, pageController: SlideVideoPageView) {
        if (!featureEnabled) {
            return
        }
        val listener = playerAdapter
        if (listener != null) {
            // A stop from a page that no longer owns the adapter, such as an old page after a
            // newer page called start, is ignored so the newer page keeps its service.
            if (!listener.isBoundTo(pageController)) {
                return
            }
            listener.release()
        }
        // With no adapter held, this path still clears the field and stops the service.
        playerAdapter = null

        val intent = Intent(context.applicationContext, CDMediaService::class.java)
        context.applicationContext.stopService(intent)
    }

    public fun getPlayerController(): PlayerController? {
        return playerAdapter
    }

    public fun getPlayerSession(): PlayerSession? {
        return playerAdapter
    }

    public fun isAndroid13OrLater(): Boolean {
        // TIRAMISU is API level 33.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
    }

}
