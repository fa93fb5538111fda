/*
 * Relays video player lifecycle callbacks, each carrying a JSONObject, to JavaScript listeners as
 * named events, and pushes bottom-bar tips data to the native notification and message channels.
 * One process-wide instance, reached through getInstance, keeps two flags: started, which onStart
 * sets and onPause clears, and buffering, which only lets buffer starts and ends through in
 * alternation while started is true. Data-source, prepared and first-frame events get a
 * triggerTime stamp added to the caller's object before dispatch. Prepared and first-frame events
 * whose pageUrl contains a fixed host fragment are also logged and counted as URL errors.
 */
package app.videoplayer

import android.util.Log
import message.MessageBundle
import com.alibaba.fastjson.JSON
import com.uc.base.jssdk.JsEventManager
import com.uc.sdk.ulog.ULog
import com.uc.util.base.assistant.AssistantLogger
import com.alrivik.business.stat.StatAgent
import com.alrivik.feature.video.cloudcms.bartips.TipsData
import com.ucweb.common.util.msg.MessageDef
import com.ucweb.common.util.msg.NotificationDef
import cms.CmsConfig
import spm.ParamBuilder
import messaging.EventCenter
import messaging.MessageCenter
import java.util.Objects
import org.json.JSONObject

class PlayerEventDispatcher private constructor() {
    /**
     * True between onStart and onPause; buffer events are dropped while false.
     */
    private var started: Boolean
    /**
     * Last tips object built by applyTipsData; replaced on every call.
     */
    private var tipsData: TipsData? = null
    /**
     * True from an accepted buffer start until the matching buffer end; onPause does not reset it.
     */
    private var buffering: Boolean

    init {
        started = false
        buffering = false
    }

    /**
     * Adds the current epoch time in milliseconds under triggerTime, changing the caller's object
     * in place; any failure is ignored so dispatch still proceeds.
     */
    private fun putTriggerTime(json: JSONObject?) {
        try {
            if(json == null) {

                return
            }
            json.put("triggerTime", System.currentTimeMillis())
        } catch (ignored: Throwable) {
        }
    }

    /**
     * Builds a TipsData from the tips_data key and broadcasts it, falling back to a new TipsData
     * when that key is absent or not an object. use_cms_def defaults to true when missing. An
     * exception is logged, and the steps after it are skipped.
     */
    private fun applyTipsData(json: JSONObject?) {
        try {
            Objects.toString(json)
            this.tipsData = null
            // a null argument fails here and is logged by the catch below
            if(json!!.optJSONObject("tips_data") != null) {
                // optJSONObject only tests the value's type; the text of that same value is then
                // parsed into TipsData.
                this.tipsData =
                    JSON.parseObject(json.optString("tips_data"), TipsData::class.java)
            }
            if(this.tipsData != null) {
                this.tipsData!!.dataFrom = "appworker"
            }
            // The fallback is created after the tagging step, so it keeps its default dataFrom.
            if(this.tipsData == null) {
                tipsData = TipsData()
            }
            this.tipsData!!.useCmsDefault = json.optBoolean("use_cms_def", true)
            val bundle = MessageBundle.obtain()
            bundle.put(16, this.tipsData)
            // The same bundle goes to both the notification channel and the message channel.
            EventCenter.getInstance().sendNotification(
                NotificationDef.N_ON_UPDATE_CURRENT_FULL_PLAYER_BOTTOM_BAR_CMS_TIPS,
                0,
                0,
                bundle
            )
            MessageCenter.getInstance().sendMessage(
                MessageDef.MSG_UPDATE_CURRENT_FULL_PLAYER_BOTTOM_BAR_CMS_TIPS,
                0,
                0,
                bundle
            )
        } catch (e: Exception) {
            AssistantLogger.logException(e)
        }
    }

    fun updateTips(json: JSONObject?) {
        applyTipsData(json)
    }

    /**
     * Re-broadcasts with an empty tips_data object and use_cms_def false, so the parsed empty
     * object is tagged appworker and carries useCmsDefault false.
     */
    fun refreshTips() {
        val json = JSONObject()
        try {
            json.put("tips_data", JSONObject())
            json.put("use_cms_def", false)
        } catch (e: Exception) {
            AssistantLogger.logException(e)
        }
        applyTipsData(json)
    }

    fun onPause(json: JSONObject?) {
        if (json == null) {
            return
        }
        Objects.toString(json)
        // Clearing started makes later buffer events be ignored until the next onStart.
        this.started = false
        JsEventManager.getInstance().dispatchEvent("UCEVT_VideoPlayer_OnPause", json)
    }

    fun onStart(json: JSONObject?) {
        if (json == null) {
            return
        }
        Objects.toString(json)
        this.started = true
        JsEventManager.getInstance().dispatchEvent("UCEVT_VideoPlayer_OnStart", json)
    }

    fun onBufferStart(json: JSONObject?) {
        // Accepts a start only while started and not already buffering, so repeated starts produce
        // one event.
        if (json == null || !this.started || this.buffering) {
            return
        }
        this.buffering = true
        Objects.toString(json)
        JsEventManager.getInstance().dispatchEvent("UCEVT_VideoPlayer_OnBufferStart", json)
    }

    fun onBufferEnd(json: JSONObject?) {
        // Passes only after an accepted start, so an end with no start before it is dropped.
        if (json == null || !this.started || !this.buffering) {
            return
        }
        Objects.toString(json)
        this.buffering = false
        JsEventManager.getInstance().dispatchEvent("UCEVT_VideoPlayer_OnBufferEnd", json)
    }

    fun onDataSourceSet(json: JSONObject?) {
        if (json == null) {
            return
        }
        // Stamped before dispatch so listeners receive triggerTime in the payload.
        putTriggerTime(json)
        Objects.toString(json)
        JsEventManager.getInstance().dispatchEvent("UCEVT_VideoPlayer_OnDataSourceSet", json)
    }

    fun onPrepared(json: JSONObject?) {
        if (json == null) {
            return
        }
        putTriggerTime(json)
        Objects.toString(json)
        // A missing pageUrl gives an empty string, which never matches the check below.
        val pageUrl = json.optString(
            "pageUrl",
            ""
        )
        if (pageUrl.contains(".media-relay.example")) {
            val message = "onPlayerPrepared error occur: $pageUrl"
            Log.e("VideoCompassLogger", message)
            // The ULog copy is gated by a CMS switch that defaults to on; the Log.e line is always
            // written.
            if (CmsConfig.getBoolean(
                    "cms_video_compass_ulog_enable",
                    true
                )
            ) {
                ULog.e("VideoCompassLogger", message)
            }
            val statParams: MutableMap<String?, String?> =
                LinkedHashMap<String?, String?>()
            statParams["ev_ct"] = "video_compass"
            statParams["scene"] = "player_prepared"
            // Counted as a url_error custom event with scene player_prepared; the JS event below
            // is sent whether or not this branch runs.
            StatAgent.trackCustomEvent(
                "video_compass",
                19999,
                "url_error",
                null as String?,
                null as String?,
                ParamBuilder.build("url_error", "0", "0"),
                statParams
            )
        }
        JsEventManager.getInstance().dispatchEvent("UCEVT_VideoPlayer_OnPrepared", json)
    }

    fun onPlayerFirstFrame(json: JSONObject?) {
        if (json == null) {
            return
        }
        putTriggerTime(json)
        Objects.toString(json)
        val pageUrl = json.optString(
            "pageUrl",
            ""
        )
        // Same check, logging and stat as onPrepared, differing only in the message text and the
        // scene value player_first_frame.
        if (pageUrl.contains(".media-relay.example")) {
            val message = "onPlayerFirstFrame error occur: $pageUrl"
            Log.e("VideoCompassLogger", message)
            if (CmsConfig.getBoolean(
                    "cms_video_compass_ulog_enable",
                    true
                )
            ) {
                ULog.e("VideoCompassLogger", message)
            }
            val statParams: MutableMap<String?, String?> =
                LinkedHashMap<String?, String?>()
            statParams["ev_ct"] = "video_compass"
            statParams["scene"] = "player_first_frame"
            StatAgent.trackCustomEvent(
                "video_compass",
                19999,
                "url_error",
                null as String?,
                null as String?,
                ParamBuilder.build("url_error", "0", "0"),
                statParams
            )
        }
        JsEventManager.getInstance().dispatchEvent("UCEVT_VideoPlayer_FirstFrame", json)
    }

    companion object {
        /**
         * The private constructor leaves this as the only way to obtain the dispatcher.
         */
        fun getInstance(): PlayerEventDispatcher {
            return InstanceHolder.get()
        }
    }

    /**
     * Holds the single instance, created when this object is first accessed.
     */
    private object InstanceHolder {
        val instance: PlayerEventDispatcher = PlayerEventDispatcher()
        fun get(): PlayerEventDispatcher {
            return instance
        }
    }
}
