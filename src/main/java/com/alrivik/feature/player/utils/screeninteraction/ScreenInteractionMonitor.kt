package com.alrivik.feature.player.utils.screeninteraction

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.util.Log
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.bririlin.kmp.kmp_clouddrive.video.model.DisplayStatus
import com.bririlin.kmp.kmp_clouddrive.video.model.PlayStatus
import com.bririlin.kmp.kmp_clouddrive.video.slide_video_page.controller.SlideVideoPageView
import com.bririlin.kmp.kmp_clouddrive.video.util.PlayerSettings
import app.cloudplayer.control.CloudPlayerControls
import app.player.reducers.PageFlagReducer
import screen.ScreenUtils

@SuppressLint("LongLogTag")
class ScreenInteractionMonitor(private val context: Context, private val viewModel: SlideVideoPageView) {
    private val appContext = context.applicationContext
    private val lifecycle = (context as? LifecycleOwner)?.lifecycle
    private var screenOn = isScreenInteractive()
    
    private var receiver: ScreenStateReceiver? = null
    
    private val lifecycleObserver = LifecycleEventObserver { _, _ ->
        updateAppForeground()
    }
    
    private fun isScreenInteractive(): Boolean {
        if (!ScreenInteractionState.instance.isScreenInteractive()) {
            return false
        }
        return !ScreenInteractionState.instance.isKeyguardLocked()
    }
    
    private fun updateAppForeground() {
        val appForeground = lifecycle?.currentState?.isAtLeast(Lifecycle.State.RESUMED) == true && isScreenInteractive()
        if (viewModel.pageStore.stateFlow.value.isAppForeground != appForeground) {
            viewModel.pageStore.dispatch(PageFlagReducer(appForeground))
        }
    }

    private fun setScreenOn(newScreenOn: Boolean) {
        if (screenOn == newScreenOn) {
            return
        }

        screenOn = newScreenOn

        val displayStatus = viewModel.pageStore.stateFlow.value.displayStatus
        val isTopActivity = ScreenUtils.isTopActivity(context)
        val isAllowBackgroundPlay = PlayerSettings.isBackgroundPlay()

        when (displayStatus) {
            is DisplayStatus.FullScreen,
            is DisplayStatus.SeriesPlay,
            is DisplayStatus.FloatAudio,
            is DisplayStatus.Cast -> {
                // do nothing
            }
            is DisplayStatus.FloatLittle, is DisplayStatus.FloatMini -> {
                val itemStores = viewModel.itemStoresFlow.value ?: return
                if (!screenOn) {
                    if (isTopActivity && !isAllowBackgroundPlay) {
                        if (itemStores.stateFlow.value.playStatus == PlayStatus.PLAYING) {
                            CloudPlayerControls.disableSmartQuality(itemStores)
                        }
                    }
                } else {
                    if (isTopActivity && !itemStores.stateFlow.value.userPause) {
                        CloudPlayerControls.play(itemStores)
                    }
                }
            }
        }
    }

    fun start() {
        if (receiver != null) return
        
        val screenFilter = IntentFilter()
        screenFilter.addAction(Intent.ACTION_SCREEN_OFF)
        screenFilter.addAction(Intent.ACTION_SCREEN_ON)
        screenFilter.addAction(Intent.ACTION_USER_PRESENT)
        
        receiver = ScreenStateReceiver()
        appContext.registerReceiver(receiver, screenFilter)
        
        lifecycle?.addObserver(lifecycleObserver)
        updateAppForeground()

        setScreenOn(isScreenInteractive())
    }
    
    fun stop() {
        lifecycle?.removeObserver(lifecycleObserver)
        viewModel.pageStore.dispatch(PageFlagReducer(false))
        
        if (receiver != null) {
            try {
                appContext.unregisterReceiver(receiver)
            } catch (e: Exception) {
                Log.e("ScreenInteractionMonitor", "", e)
            }
            receiver = null
        }
    }
    
    private inner class ScreenStateReceiver : BroadcastReceiver() {
        override fun onReceive(context: android.content.Context?, intent: Intent?) {
            updateAppForeground()
            val action = intent?.action
            when (action) {
                Intent.ACTION_SCREEN_OFF -> setScreenOn(false)
                Intent.ACTION_SCREEN_ON -> setScreenOn(!ScreenInteractionState.instance.isKeyguardLocked())
                Intent.ACTION_USER_PRESENT -> setScreenOn(true)
            }
        }
    }
}
