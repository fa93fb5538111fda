package com.alrivik.feature.player.clouddrvie

import android.util.Base64
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.bririlin.kmp.base.kmp_base.FlowCollectHelper
import com.bririlin.kmp.kmp_clouddrive.video.PlayerIntent
import com.bririlin.kmp.kmp_clouddrive.video.VideoEvent
import com.bririlin.kmp.kmp_clouddrive.video.redux.middleware.SmartStreamSelectMiddleware
import com.uc.encrypt.EncryptHelper
import com.uc.encrypt.EncryptMethod
import eyecare.SetBlueLightAction
import java.nio.charset.StandardCharsets
import java.util.TimerTask
import org.json.JSONArray

class CDMediaPlayer {
    inner class MediaPlayerItemLayout {

        private suspend fun collectStateChange() {
            // Collection stops whenever the lifecycle drops below RESUMED and starts again from
            // the current state on each resume.
            lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                FlowCollectHelper.collect(
                    this@CDMediaPlayer.playerStore.stateFlow.mapDisplayStatus(),
                    DisplayStatusCollector(this@MediaPlayerItemLayout)
                )
            }
        }

        private suspend fun onBlueLightReductionChanged(isChecked: Boolean): Boolean {
            // The selection always switches the reduction on, whatever the checked state
            this@CDMediaPlayer.playerStore.dispatchSuspend(SetBlueLightAction(autoSwitch = true))
            eyeCareBlueLightController.refresh()
            return true
        }

        private fun onColourWeaknessChanged(targetIndex: Int, isChecked: Boolean) : Boolean {
            return false
        }


        // ---------------------------------------------------------------
        // Effect -> UI
        // ---------------------------------------------------------------

        inner class ShowNetworkToastTask(
            private val layout: MediaPlayerItemLayout
        ) : TimerTask() {
            /**
             * This runs on the Timer's own thread; the toast is only posted as an effect here.
             */
            override fun run() {
                        layout.itemStore.postEffect(
                            PlayerIntent.OnShowToast(msg = "请连接网络下载更多数据")
                        )

            }
        }

        private suspend fun dispatchSmartStreamSelect(data: HashMap<String, String>?) {
            // A null map or a missing key turns into an empty string, so the action is still
            // dispatched.
            val action = SmartStreamSelectMiddleware(
                id = data?.get("id") ?: "",
                quality = data?.get("quality") ?: "",
                cacheKey = data?.get("cache_key") ?: "",
                url = data?.get("url") ?: ""
            )
            itemStore.dispatchSuspend(action)
            eyeCareBlueLightController.refresh()
        }

        suspend fun emitDatalessEvent() {
            // This goes to the outer player's store, not this item's store.
            this@CDMediaPlayer.playerStore.emitEffect(VideoEvent.DatalessEvent)
        }


        // ---------------------------------------------------------------
        // Private methods
        // ---------------------------------------------------------------

        /**
         * Base64-decodes and decrypts the labels; input that cannot be decoded or parsed yields null.
         */
        private suspend fun parseVideoLabels(jsonEncrypted: String): JSONArray? {
            // Every failure inside this block, including the JSONException from an empty string,
            // ends as null rather than an empty array.
            return runCatching {
                val json = try {
                    EncryptHelper.decrypt(
                        Base64.decode(jsonEncrypted, Base64.DEFAULT),
                        EncryptMethod.SECURE_AES128
                    )?.let { String(it, StandardCharsets.UTF_8) }
                        .orEmpty()
                } catch (e: IllegalArgumentException) {
                    ""
                }
                // An empty string, whether from a Base64 error or a null decrypt, throws here, so
                // those cases also yield null.
                JSONArray(json)
            }.getOrNull()
        }


    }
}
