/*
 * Turns a web page's recorded event chain into two outputs: a nested JSON event list, returned by
 * getChainJson, and a flat key/value stat report sent through StatAgent. Each report goes through
 * reportPageChain, which orders the events, logs consistency checks, then walks the events once
 * more to build short prefixed keys. A report can start from a completed-chain callback, from the
 * app going to the background, from a page-event-closed callback or from flushOnTimeout. Sending
 * is gated by a CMS boolean that defaults to true, and duplicates are blocked by an 8-entry LRU
 * cache of chain hash codes. A main-thread handler holds the four-minute timeout posted on each
 * page call; it is cleared on window close, release, switch-out, background and every send.
 */
package app.lanbetra

import appcontext.ActivityHolder
import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.util.LruCache
import app.camera.contract.StrUtil
import cms.CmsConfig
import com.alrivik.business.stat.StatAgent
import com.alrivik.feature.webwindow.WebWindow
import com.alrivik.feature.webwindow.WebWindowParams
import org.json.JSONArray
import org.json.JSONObject
import util.comparison.ComparisonUtil

object WebPageEventChainTracer : ChainListener, AppStateListener, ActivityHolder.ForegroundListener {
    /**
     * Keyed by PageChain.hashCode(); a hash already present makes reportPageChain return before
     * sending. Only the 8 most recent hashes are kept, so a chain whose hash has been evicted
     * would be sent again if reported later.
     */
    private val chainCache: LruCache<Int, Boolean> = LruCache(8)
    private val TAG = "WebPageEventChainTracer"

    /**
     * Read with a default of true in four places: onForegroundStateChanged, onPageChainComplete
     * and onPageCallFired return early when it is false, and reportPageChain still builds its
     * arguments but skips the send.
     */
    private val CMS_INVALIDATE_ENTRY = "cms_web_page_event_chain_enable"

    /**
     * Only onPageCallFired posts to this handler; every removeCallbacksAndMessages(null) call here
     * clears all pending callbacks and messages on it, not just one timeout task.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    // Trigger reasons stored on a page chain when it is reported
    private val TRIGGER_LEAVE = 0
    /**
     * In this object flushChain is only given APP_BG, VIDEO_CHAIN_END and VIDEO_CHAIN_PROGRESS; a
     * chain reported through onPageChainComplete keeps whatever triggerReason it already carries.
     */
    private val TRIGGER_EVENT_CLOSE = 1
    private val TRIGGER_APP_BG = 2
    private val TRIGGER_VIDEO_CHAIN_END = 3
    private val TRIGGER_VIDEO_CHAIN_PROGRESS = 4

    // Reports the current chain once the delayed timeout fires
    @JvmStatic
    fun flushOnTimeout() {
        // Reason 4 is written out as "vpt" by appendTimingFields and buildTailJson.
        flushChain(TRIGGER_VIDEO_CHAIN_PROGRESS)
    }

    /**
     * Works on WebEventTracer's current chain and returns silently when there is none or it holds
     * no PageChain. It stamps the end time and reason before reporting, because both feed the
     * closing "ec" fields. Any exception is swallowed, so callers such as the background callback
     * never see a failed report.
     */
    private fun flushChain(triggerReason: Int) {
        val currentChain = WebEventTracer.getCurrentChain() ?: return
        try {
            val pageChain = currentChain.getChain() ?: return
            // When no closing event stops the stat loop, reportPageChain measures the tail
            // duration up to this endTime.
            pageChain.endTime = System.currentTimeMillis()
            pageChain.triggerReason = triggerReason
            reportPageChain(pageChain)
        } catch (e: Exception) {
        }
    }

    /**
     * Returns {"events": [...]}, each entry holding an event name and its args. PageCloseEvent and
     * LeavePageEvent are renamed "EventClosed", and the loop stops after the first of them. With
     * includeEventClosed true and no such event, a synthetic "EventClosed" entry is appended with
     * tail args at pageChain.endTime. getChainJson passes false.
     */
    private fun buildEventsJson(pageChain: PageChain, includeEventClosed: Boolean): JSONObject {
        val result = JSONObject()
        try {
            val events = JSONArray()
            val sortedChain = sortChainEvents(pageChain)
            var firstEventClosed = false
            for (chainEvent in sortedChain) {
                val eventJson = JSONObject()
                // Example: sorted [PageNavigate, LoadUrl, LeavePage, PageTimer] gives three
                // entries, the third named "EventClosed"; PageTimer is never written because the
                // loop breaks first.
                if (chainEvent is PageCloseEvent || chainEvent is LeavePageEvent) {
                    eventJson.put("event", "EventClosed")
                    firstEventClosed = true
                } else {
                    eventJson.put("event", chainEvent.getName())
                }
                val eventArgs = buildEventArgs(pageChain, chainEvent)
                eventJson.put("args", eventArgs)
                events.put(eventJson)
                if (firstEventClosed) {
                    break
                }
            }
            // The synthetic entry uses pageChain.endTime, which flushChain sets to the current
            // time; a chain from onPageChainComplete keeps the endTime it already has.
            if (!firstEventClosed && includeEventClosed) {
                val eventClosed = JSONObject()
                eventClosed.put("event", "EventClosed")
                eventClosed.put("args", buildTailJson(pageChain, pageChain.endTime))
                events.put(eventClosed)
            }
            // The array is attached only after the loop, so an exception part-way through returns
            // an object with no "events" key at all.
            result.put("events", events)
        } catch (e: Exception) {
        }
        return result
    }

    /**
     * Writes the closing "ec_" group of the flat report. The reason code is always written. The
     * four optional values from playInfo and pphcInfo are added only when present and non-empty,
     * and ec_ts is the duration the caller computed.
     */
    private fun appendTimingFields(pageChain: PageChain, tailTimeCost: Long, reportArgs: MutableMap<String, String>) {
        val anPlayDur = if (pageChain.playInfo["an_play_dur"] != null) {pageChain.playInfo["an_play_dur"]!!} else { "" }
        val pphc = if (pageChain.pphcInfo["_pphc"] != null) {pageChain.pphcInfo["_pphc"]!!} else { "" }
        val unphc = if (pageChain.pphcInfo["_unphc"] != null) { pageChain.pphcInfo["_unphc"]!!} else { "" }
        val aPlRet = if (pageChain.playInfo["a_pl_ret"] != null) {pageChain.playInfo["a_pl_ret"]!!} else {""}
        // Same mapping as in buildTailJson, so a new trigger reason has to be added to both; for
        // example 2 becomes "app_bg", and any unlisted value such as 7 falls back to "lp".
        val triggerReasonStr = when (pageChain.triggerReason) {
            TRIGGER_LEAVE -> "lp"
            TRIGGER_EVENT_CLOSE -> "rl"
            TRIGGER_APP_BG -> "app_bg"
            TRIGGER_VIDEO_CHAIN_END -> "vc"
            TRIGGER_VIDEO_CHAIN_PROGRESS -> "vpt"
            else -> "lp"
        }
        reportArgs["ec_tr"] = triggerReasonStr
        if (anPlayDur.isNotEmpty()) {
            reportArgs["ec_an_play_dur"] = anPlayDur
        }
        if (pphc.isNotEmpty()) {
            reportArgs["ec_pphc"] = pphc
        }
        if (unphc.isNotEmpty()) {
            reportArgs["ec_unphc"] = unphc
        }
        if (aPlRet.isNotEmpty()) {
            reportArgs["ec_a_pl_ret"] = aPlRet
        }
        // Callers pass an end timestamp minus prevTimestamp, which reportPageChain fixes at the
        // first reported event's timestamp, so this is time since that first event.
        reportArgs["ec_ts"] = tailTimeCost.toString()
    }

    /**
     * Args for a closing event in the JSON form. Unlike appendTimingFields, missing values get
     * defaults here: when pphcInfo is non-empty, pphc and unphc fall back to "0" and the whole map
     * goes under "t1t3detail". When playInfo is non-empty, an_play_dur falls back to "0" and
     * a_pl_ret to "".
     */
    private fun buildTailJson(pageChain: PageChain, longCostTime: Long): JSONObject {
        val tailJson = JSONObject()
        val triggerReason = when (pageChain.triggerReason) {
            TRIGGER_LEAVE -> "lp"
            TRIGGER_EVENT_CLOSE -> "rl"
            TRIGGER_APP_BG -> "app_bg"
            TRIGGER_VIDEO_CHAIN_END -> "vc"
            TRIGGER_VIDEO_CHAIN_PROGRESS -> "vpt"
            else -> "lp"
        }
        tailJson.put("trigger_reason", triggerReason)
        // This is an absolute timestamp: the closing event's own time from buildEventArgs, or
        // pageChain.endTime for the synthetic entry.
        tailJson.put("ts", longCostTime)
        if (!pageChain.pphcInfo.isEmpty()) {
            tailJson.put("pphc",if (pageChain.pphcInfo["_pphc"] != null) pageChain.pphcInfo["_pphc"]!! else "0")
            tailJson.put("unphc", if (pageChain.pphcInfo["_unphc"] != null) pageChain.pphcInfo["_unphc"]!! else "0")
            tailJson.put("t1t3detail", pageChain.pphcInfo)
        }
        if (!pageChain.playInfo.isEmpty()) {
            tailJson.put("an_play_dur", if (pageChain.playInfo["an_play_dur"] != null) pageChain.playInfo["an_play_dur"]!! else "0" )
            tailJson.put("a_pl_ret", if (pageChain.playInfo["a_pl_ret"] != null) pageChain.playInfo["a_pl_ret"]!! else "")
        }
        return tailJson
    }

    /**
     * Builds the args JSON for a single chain event.
     */
    private fun buildEventArgs(pageChain: PageChain, chainEvent: PageEvent): JSONObject {
        // Picks args by runtime type with ordered is-checks, so the first matching branch wins.
        // Any type not listed, for example a PageCommitEvent, gets only its "ts".
        return if (chainEvent is PageNavigateEvent) {
            val navigateEvent = chainEvent
            val eventArgs = JSONObject()
            val extras = navigateEvent.getExtras()
            val scData = JSONObject()
            // sc_data is attached only when at least one of sc_name, hid, pos or res_id is
            // non-empty. res_id prefers the video id over the novel id, and res_type is 1 for
            // video, 2 for novel, or "" for neither. For example, video id "" with novel id "n9"
            // gives res_id "n9" and res_type 2.
            var scName: String = extras.get("uc-biz-sm_sc_name") ?: ""
            var hid: String = extras.get("uc-biz-sm_hid") ?: ""
            var pos: String = extras.get("uc-biz-sm_pos") ?: ""
            var videoId = if (extras.get("uc-biz-sm_video_id") == null) "" else extras.get("uc-biz-sm_video_id")
            var novelId = if (extras.get("uc-biz-sm_novel_id") == null) "" else extras.get("uc-biz-sm_novel_id")
            var resId = if (videoId!!.isEmpty()) novelId else videoId
            var resType: Any = if (videoId!!.length > 0) 1 else (if (novelId!!.length > 0) 2 else "")
            if (scName!!.length > 0 || hid!!.length > 0 || pos!!.length > 0 || resId!!.length > 0) {
                scData.put("sc_name", scName)
                scData.put("hid", hid)
                scData.put("pos", pos)
                scData.put("res_id", resId)
                scData.put("res_type", resType)
                eventArgs.put("sc_data", scData)
            }
            eventArgs.put("url", navigateEvent.getUrl())
            // Stays "unknown" when the event has no params or the source value matches no branch.
            // Several sources share one label: both voice-search constants, both image-search
            // constants, both URL-input constants, and SEARCH_BOX together with SEARCH, which both
            // give "search".
            var from = "unknown"
            val navigateParams = navigateEvent.getParams()
            if (navigateParams != null) {
                val loadFromWhere: Int = navigateParams.loadFromWhere
                from = if (loadFromWhere == WebWindowParams.LOAD_FROM_WEB) {
                    "normal"
                } else if (loadFromWhere == WebWindowParams.LOAD_FROM_PUSH) {
                    "push"
                } else if (loadFromWhere == WebWindowParams.LOAD_FROM_BOOKMARK) {
                    "bookmark"
                } else if (loadFromWhere == WebWindowParams.LOAD_FROM_HISTORY) {
                    "history"
                } else if (loadFromWhere == WebWindowParams.LOAD_FROM_SEARCH_BOX) {
                    "search"
                } else if (loadFromWhere == WebWindowParams.LOAD_FROM_AI_TRANSLATE) {
                    "ai_translate"
                } else if (loadFromWhere == WebWindowParams.LOAD_FROM_AI_ANALYZE) {
                    "ai_analyze"
                } else if (loadFromWhere == WebWindowParams.LOAD_FROM_VOICE_SEARCH_A || loadFromWhere == WebWindowParams.LOAD_FROM_VOICE_SEARCH_B) {
                    "voice_search"
                } else if (loadFromWhere == WebWindowParams.LOAD_FROM_COPY_SEARCH) {
                    "copy_search"
                } else if (loadFromWhere == WebWindowParams.LOAD_FROM_VERTICAL_SEARCH) {
                    "vertical_search"
                } else if (loadFromWhere == WebWindowParams.LOAD_FROM_IMAGE_SEARCH_A || loadFromWhere == WebWindowParams.LOAD_FROM_IMAGE_SEARCH_B) {
                    "image_search"
                } else if (loadFromWhere == WebWindowParams.LOAD_FROM_SEARCH_SUG_CARD) {
                    "search_sug_card"
                } else if (loadFromWhere == WebWindowParams.LOAD_FROM_URL_HISTORY) {
                    "search_history"
                } else if (loadFromWhere == WebWindowParams.LOAD_FROM_URL_A || loadFromWhere == WebWindowParams.LOAD_FROM_URL_B) {
                    "input_url"
                } else if (loadFromWhere == WebWindowParams.LOAD_FROM_CLOUD_DRIVE) {
                    "cloud_alvania"
                } else if (loadFromWhere == WebWindowParams.LOAD_FROM_DOODLE) {
                    "doodle"
                } else if (loadFromWhere == WebWindowParams.LOAD_FROM_BOOKSHELF) {
                    "bookshelf"
                } else if (loadFromWhere == WebWindowParams.LOAD_FROM_SEARCH_RECOMMEND) {
                    "search_recommend"
                } else if (loadFromWhere == WebWindowParams.LOAD_FROM_SEARCH) {
                    "search"
                } else if (loadFromWhere == WebWindowParams.LOAD_FROM_NAVI) {
                    "navi"
                } else if (loadFromWhere == WebWindowParams.LOAD_FROM_NOVEL_AUDIO || loadFromWhere == WebWindowParams.LOAD_FROM_NOVEL_PLAYER_BACK || loadFromWhere == WebWindowParams.LOAD_FROM_PLAYLIST) {
                    "novel_reader"
                } else if (loadFromWhere == WebWindowParams.LOAD_FROM_RECENT) {
                    "recent"
                } else if (loadFromWhere == WebWindowParams.LOAD_FROM_QRCODE) {
                    "qrcode"
                } else if (loadFromWhere == WebWindowParams.LOAD_FROM_CRASH_RECOVERY) {
                    "crash_recovery"
                } else if (loadFromWhere == WebWindowParams.LOAD_FROM_THIRD_PARTY_A || loadFromWhere == WebWindowParams.LOAD_FROM_THIRD_PARTY_B) {
                    "third_party"
                } else {
                    "unknown"
                }
            }
            // These long labels cover the same sources as the short codes in reportPageChain, so a
            // new load source has to be added to both chains of checks.
            eventArgs.put("from", from)
            eventArgs.put("ref", navigateEvent.getReferUrl())
            eventArgs.put("ts", navigateEvent.getTimestamp())
            eventArgs
        } else if (chainEvent is LoadUrlEvent) {
            val loadUrlEvent = chainEvent
            val eventArgs = JSONObject()
            eventArgs.put("url", loadUrlEvent.getUrl())
            eventArgs.put("ts", loadUrlEvent.getTimestamp())
            eventArgs
        } else if (chainEvent is NetworkResponseEvent) {
            val networkEvent = chainEvent
            val eventArgs = JSONObject()
            // The response's extraInfo map is nested as a JSON object under "unet-data", beside
            // the request URL and time.
            val extraInfo = networkEvent.getResponse().extraInfo
            eventArgs.put("unet-data", JSONObject(extraInfo))
            eventArgs.put("url", networkEvent.getUrl())
            eventArgs.put("ts", networkEvent.getTimestamp())
            eventArgs
        } else if (chainEvent is TranscodeFinishedEvent) {
            val transcodeEvent = chainEvent
            // The transcode event's own JSON data serves as the args, with no "ts" added here.
            val eventArgs = transcodeEvent.getData()
            eventArgs
        } else if (chainEvent is PageLoadFinishEvent) {
            val loadFinish = chainEvent
            val eventArgs = JSONObject()
            eventArgs.put("url", loadFinish.getUrl())
            eventArgs.put("ts", loadFinish.getTimestamp())
            eventArgs
        } else if (chainEvent is PageFailEvent) {
            val failEvent = chainEvent
            val eventArgs = JSONObject()
            eventArgs.put("url", failEvent.getUrl())
            eventArgs.put("ts", failEvent.getTimestamp())
            eventArgs
        } else if (chainEvent is PageErrorEvent) {
            val errorEvent = chainEvent
            val eventArgs = JSONObject()
            eventArgs.put("url", errorEvent.getUrl())
            eventArgs.put("ts", errorEvent.getTimestamp())
            eventArgs.put("msg", errorEvent.getMsg())
            eventArgs.put("error_code", errorEvent.getErrorCode())
            eventArgs
        } else if (chainEvent is PageMarkerEvent) {
            val markerEvent = chainEvent
            val eventArgs = JSONObject()
            eventArgs.put("url", markerEvent.getUrl())
            eventArgs.put("ts", markerEvent.getTimestamp())
            eventArgs
        } else if (chainEvent is PageTimerEvent) {
            val timerEvent = chainEvent
            val eventArgs = JSONObject()
            eventArgs.put("url", timerEvent.getUrl())
            eventArgs.put("ts", timerEvent.getTimestamp())
            eventArgs
        } else if (chainEvent is VideoFoundEvent) {
            val videoFound = chainEvent
            val eventArgs = JSONObject()
            // VideoFoundEvent URIs are shortened by trimUrl, while PageTimingEvent URIs go out as
            // returned.
            eventArgs.put("video_uri", trimUrl(videoFound.getUri()))
            eventArgs.put("ts", videoFound.getTimestamp())
            eventArgs
        } else if (chainEvent is PageTimingEvent) {
            val pageTimingEvent = chainEvent
            val eventArgs = JSONObject()
            eventArgs.put("video_uri", pageTimingEvent.getVideoUri())
            eventArgs.put("ts", pageTimingEvent.getTimestamp())
            eventArgs
        } else if (chainEvent is JsCallEvent) {
            val jsCallEvent = chainEvent
            val eventArgs = JSONObject()
            eventArgs.put("call_type", jsCallEvent.getCallType())
            eventArgs.put("ts", jsCallEvent.getTimestamp())
            eventArgs
        } else if (chainEvent is MediaErrorEvent) {
            val mediaErrorEvent = chainEvent
            val eventArgs = JSONObject()
            eventArgs.put("error_code", mediaErrorEvent.getErrorCode())
            eventArgs.put("error_type", mediaErrorEvent.getErrorType())
            eventArgs.put("error_msg", mediaErrorEvent.getErrorMsg())
            eventArgs.put("ts", mediaErrorEvent.getTimestamp())
            eventArgs
        } else if (chainEvent is LeavePageEvent || chainEvent is PageCloseEvent) {
            val eventArgs = buildTailJson(pageChain, chainEvent.getTimestamp())
            eventArgs
        } else {
            val eventArgs = JSONObject()
            eventArgs.put("ts", chainEvent.getTimestamp())
            eventArgs
        }
    }

    /**
     * Orders a chain for both outputs. It sorts by timestamp when there are at least two events,
     * removes whatever ChainEventFilter selects, then moves the first PageNavigateEvent to index 0
     * even when it is not the earliest. Example: LoadUrl at 200 and PageNavigate at 500 come out
     * as [PageNavigate, LoadUrl], which later shows as a -300 cost in reportPageChain's check.
     */
    private fun sortChainEvents(pageChain: PageChain): MutableList<PageEvent> {
        val chainEvents = pageChain.getEvents()
        if (chainEvents.size > 1) {
            // sortWith is stable, so events with equal timestamps keep the order getEvents
            // returned them in.
            chainEvents.sortWith(EventTimeComparator())
        }
        val chain = ChainEventFilter()
        chainEvents.removeAll(chain)
        val find = chainEvents.firstOrNull { t -> t is PageNavigateEvent }
        return if (find == null) {
            chainEvents
        } else {
            val pageNavigateEvent = find
            chainEvents.remove(pageNavigateEvent)
            chainEvents.add(0, pageNavigateEvent)
            chainEvents
        }
    }

    /**
     * Runs, in order: a consistency check that only logs, the events JSON, the flat stat
     * arguments, then the gated and deduplicated send. Each stage calls sortChainEvents again on
     * getEvents(). Exceptions from the stat loop or the send are not caught here; flushChain and
     * onPageChainComplete catch them.
     */
    private fun reportPageChain(pageChain: PageChain) {
        val sortedChainEvents = sortChainEvents(pageChain)
        val countsMap = LinkedHashMap<String, Int>()
        val costTimesMap = LinkedHashMap<PageEvent, Long>()
        var chainStartTime: Long = 0
        for (chainEvent in sortedChainEvents) {
            // The first event's timestamp becomes the baseline; if it is 0 the baseline stays 0
            // and the next event's timestamp takes its place.
            if (chainStartTime == 0L) {
                chainStartTime = chainEvent.getTimestamp()
            }
            var i = 0
            // Counts events by name; any name seen more than once is logged, except "PageStart",
            // which may repeat.
            if (countsMap.containsKey(chainEvent.getName()) && countsMap.get(chainEvent.getName()) != null) {
                i = (countsMap.get(chainEvent.getName()) as Int?)!!
            }
            countsMap.put(chainEvent.getName(), i + 1)
            costTimesMap.put(chainEvent, chainEvent.getTimestamp() - chainStartTime)
        }
        for ((key, value) in countsMap) {
            if (value > 1 && !"PageStart".equals(key)) {
                Log.e(TAG, "checkPageChainValid found error: " + key + " count = " + value)
            }
        }
        for ((key, value) in costTimesMap) {
            // Offsets below zero, such as an earlier event placed after the moved-up navigate
            // event, are logged; a PageMarkerEvent whose marker is 5 is exempt.
            if (value < 0 && !(key is PageMarkerEvent && key.getMarker() == 5)) {
                Log.e(TAG, "checkPageChainValid found event(" + key.getName() + ") has negative cost = " + value)
            }
        }

        // buildEventsJson catches its own exceptions, so this step cannot abort the report.
        val mergedEventsJson = buildEventsJson(pageChain, true)
        mergedEventsJson.toString()

        // ── CMS stat report ──────────────────────────────────────
        val orderedEvents = sortChainEvents(pageChain)
        // One key set per prefix: a second event with the same prefix overwrites the first one's
        // values, for example the later LoadUrlEvent's lu_ts.
        val reportArgs = LinkedHashMap<String, String>()
        // Set only once, to the first reported event's timestamp, so each "_ts" value is an offset
        // from that event. Example: events at 1000, 1300 and 1800 give lwp_ts=1000 (0 is
        // subtracted for the first), lu_ts=300 and ps_ts=800.
        var prevTimestamp: Long = 0
        // Last non-empty URL seen, used so that a run of events on the same page writes its "_url"
        // key only once.
        var lastUrl = ""
        var eventChainEnded = false
        // Maps each event type to a short key prefix, with ordered is-checks, so a type matching
        // an earlier check takes that branch's prefix. PageEndMarkerEvent, PageCloseEvent and
        // LeavePageEvent all share "ec", the same prefix appendTimingFields writes.
        for (chainEvent in orderedEvents) {
            val url = chainEvent.getUrl()
            var prefix = ""
            if (chainEvent is PageNavigateEvent) {
                prefix = "lwp"
            } else if (chainEvent is LoadUrlEvent) {
                prefix = "lu"
            } else if (chainEvent is NetworkResponseEvent) {
                prefix = "rf"
            } else if (chainEvent is TranscodeFinishedEvent) {
                prefix = "tf"
            } else if (chainEvent is PageLoadFinishEvent) {
                prefix = "ps"
            } else if (chainEvent is PageFailEvent) {
                prefix = "pf"
            } else if (chainEvent is PageErrorEvent) {
                prefix = "pe"
            } else if (chainEvent is PageMarkerEvent) {
                // Marker events use their own getName() as the prefix, so their keys depend on the
                // marker's name.
                prefix = chainEvent.getName()
            } else if (chainEvent is PageTimerEvent) {
                prefix = "T2"
            } else if (chainEvent is VideoViewInitEvent) {
                prefix = "vi"
            } else if (chainEvent is VideoFoundEvent) {
                prefix = "vus"
            } else if (chainEvent is ResourceEvent) {
                prefix = "vp"
            } else if (chainEvent is PageTimingEvent) {
                prefix = "vpd"
            } else if (chainEvent is PageCommitEvent) {
                prefix = "vs"
            } else if (chainEvent is JsCallEvent) {
                prefix = "vr"
            } else if (chainEvent is PageEndMarkerEvent) {
                prefix = "ec"
            } else if (chainEvent is MediaErrorEvent) {
                prefix = "ve"
            } else if (chainEvent is LeavePageEvent || chainEvent is PageCloseEvent) {
                prefix = "ec"
            }
            // Events with no prefix are skipped entirely: they write nothing, do not move
            // prevTimestamp or lastUrl, and cannot end the loop.
            if (prefix.isEmpty()) {
                continue
            }
            reportArgs.put(prefix + "_ts", (chainEvent.getTimestamp() - prevTimestamp).toString())
            if (chainEvent is PageNavigateEvent) {
                val navigateEvent = chainEvent as PageNavigateEvent
                val statEventArg = navigateEvent.getExtras()
                val scName = if (statEventArg["uc-biz-sm_sc_name"] != null) statEventArg["uc-biz-sm_sc_name"]!! else ""
                val hid = if (statEventArg["uc-biz-sm_hid"] != null) statEventArg["uc-biz-sm_hid"]!! else ""
                val pos = if (statEventArg["uc-biz-sm_pos"] != null) statEventArg["uc-biz-sm_pos"]!! else ""
                val videoId = if (statEventArg["uc-biz-sm_video_id"] != null) statEventArg["uc-biz-sm_video_id"]!! else ""
                val novelId = if (statEventArg["uc-biz-sm_novel_id"] != null) statEventArg["uc-biz-sm_novel_id"]!! else ""
                val resId = if (videoId.isEmpty()) novelId else videoId
                // Same res rules as the JSON sc_data; rid and rt are written together and only
                // when a video or novel id exists.
                val resType: Any = if (videoId.length > 0) 1 else (if (novelId.length > 0) 2 else "")
                if (scName.isNotEmpty()) {
                    reportArgs.put("${prefix}_sc", scName)
                }
                if (hid.isNotEmpty()) {
                    reportArgs.put("${prefix}_hid", hid)
                }
                if (pos.isNotEmpty()) {
                    reportArgs.put("${prefix}_pos", pos)
                }
                if (resId.isNotEmpty()) {
                    reportArgs.put("${prefix}_rid", resId)
                    reportArgs.put("${prefix}_rt", resType.toString())
                }
                val navigateParams = navigateEvent.getParams()
                var fromValue = ""
                if (navigateParams != null) {
                    val loadFromWhere = navigateParams.loadFromWhere
                    // Short source codes; an unmatched or missing source leaves fromValue "" and
                    // no "_fr" key, where the JSON form writes "unknown".
                    fromValue = if (loadFromWhere == WebWindowParams.LOAD_FROM_WEB) "nor"
                    else if (loadFromWhere == WebWindowParams.LOAD_FROM_PUSH) "push"
                    else if (loadFromWhere == WebWindowParams.LOAD_FROM_BOOKMARK) "bm"
                    else if (loadFromWhere == WebWindowParams.LOAD_FROM_HISTORY) "his"
                    else if (loadFromWhere == WebWindowParams.LOAD_FROM_SEARCH_BOX) "sear"
                    else if (loadFromWhere == WebWindowParams.LOAD_FROM_AI_TRANSLATE) "ai_tsl"
                    else if (loadFromWhere == WebWindowParams.LOAD_FROM_AI_ANALYZE) "ai_analy"
                    else if (loadFromWhere == WebWindowParams.LOAD_FROM_VOICE_SEARCH_A || loadFromWhere == WebWindowParams.LOAD_FROM_VOICE_SEARCH_B) "voi_sear"
                    else if (loadFromWhere == WebWindowParams.LOAD_FROM_COPY_SEARCH) "cp_sear"
                    else if (loadFromWhere == WebWindowParams.LOAD_FROM_VERTICAL_SEARCH) "ver_sear"
                    else if (loadFromWhere == WebWindowParams.LOAD_FROM_IMAGE_SEARCH_A || loadFromWhere == WebWindowParams.LOAD_FROM_IMAGE_SEARCH_B) "im_sear"
                    else if (loadFromWhere == WebWindowParams.LOAD_FROM_SEARCH_SUG_CARD) "ssc"
                    else if (loadFromWhere == WebWindowParams.LOAD_FROM_URL_HISTORY) "sear_his"
                    else if (loadFromWhere == WebWindowParams.LOAD_FROM_URL_A || loadFromWhere == WebWindowParams.LOAD_FROM_URL_B) "input_url"
                    else if (loadFromWhere == WebWindowParams.LOAD_FROM_CLOUD_DRIVE) "cloud"
                    else if (loadFromWhere == WebWindowParams.LOAD_FROM_DOODLE) "dood"
                    else if (loadFromWhere == WebWindowParams.LOAD_FROM_BOOKSHELF) "bk_sf"
                    else if (loadFromWhere == WebWindowParams.LOAD_FROM_SEARCH_RECOMMEND) "sear_rec"
                    else if (loadFromWhere == WebWindowParams.LOAD_FROM_SEARCH) "sear"
                    else if (loadFromWhere == WebWindowParams.LOAD_FROM_NAVI) "navi"
                    else if (loadFromWhere != WebWindowParams.LOAD_FROM_NOVEL_AUDIO && loadFromWhere != WebWindowParams.LOAD_FROM_NOVEL_PLAYER_BACK && loadFromWhere != WebWindowParams.LOAD_FROM_PLAYLIST) {
                        // Reached only by sources outside the three novel ones; those three fall
                        // to the outer else and give "nv_read".
                        if (loadFromWhere == WebWindowParams.LOAD_FROM_RECENT) "recent"
                        else if (loadFromWhere == WebWindowParams.LOAD_FROM_QRCODE) "qrcode"
                        else if (loadFromWhere == WebWindowParams.LOAD_FROM_CRASH_RECOVERY) "cra_rec"
                        else if (loadFromWhere == WebWindowParams.LOAD_FROM_THIRD_PARTY_A || loadFromWhere == WebWindowParams.LOAD_FROM_THIRD_PARTY_B) "trd_pty"
                        else ""
                    } else "nv_read"
                }
                if (fromValue.isNotEmpty()) {
                    reportArgs.put("${prefix}_fr", fromValue)
                }
                // ref and url are always written for the navigate event; only the url is trimmed.
                reportArgs.put("${prefix}_ref", navigateEvent.getReferUrl())
                reportArgs.put("${prefix}_url", trimUrl(navigateEvent.getUrl()))
            } else if (chainEvent is NetworkResponseEvent) {
                // For the events below, the URL is written only when it differs from the last
                // non-empty URL seen, so a response for the already-reported page adds no rf_url.
                if (chainEvent.getUrl() != lastUrl) {
                    reportArgs.put("${prefix}_url", trimUrl(chainEvent.getUrl()))
                }
                val unetData = chainEvent.getResponse().extraInfo
                // Values are copied only when non-empty. The two drvf values are looked up first
                // in extraInfo under hyphenated keys and, if absent or empty there, in the
                // response headers under underscore keys.
                val missileParamVal = unetData["uc-from-missile"]
                if (missileParamVal != null && missileParamVal.isNotEmpty()) {
                    reportArgs.put("${prefix}_msl", missileParamVal)
                }
                val netRetTime = unetData["uc-unet-rt"]
                if (netRetTime != null && netRetTime.isNotEmpty()) {
                    reportArgs.put("${prefix}_unet_rt", netRetTime)
                }
                var decodeRetTime = unetData["uc-msl-drvf-rt"]
                if ((decodeRetTime == null || decodeRetTime.isEmpty()) && chainEvent.getResponse().getHeaders() != null) {
                    decodeRetTime = chainEvent.getResponse().getHeaders().get("uc_msl_drvf_rt") as String?
                }
                if (decodeRetTime != null && decodeRetTime.isNotEmpty()) {
                    reportArgs.put("${prefix}_drvf_rt", decodeRetTime)
                }
                var decodeRetSize = unetData["uc-msl-drvf-rs"]
                if ((decodeRetSize == null || decodeRetSize.isEmpty()) && chainEvent.getResponse().getHeaders() != null) {
                    decodeRetSize = chainEvent.getResponse().getHeaders().get("uc_msl_drvf_rs") as String?
                }
                if (decodeRetSize != null && decodeRetSize.isNotEmpty()) {
                    reportArgs.put("${prefix}_drvf_rs", decodeRetSize)
                }
            } else if (chainEvent is LoadUrlEvent) {
                if (chainEvent.getUrl() != lastUrl) {
                    reportArgs.put("${prefix}_url", trimUrl(chainEvent.getUrl()))
                }
            } else if (chainEvent is PageLoadFinishEvent) {
                if (chainEvent.getUrl() != lastUrl) {
                    reportArgs.put("${prefix}_url", trimUrl(chainEvent.getUrl()))
                }
            } else if (chainEvent is PageFailEvent) {
                if (chainEvent.getUrl() != lastUrl) {
                    reportArgs.put("${prefix}_url", trimUrl(chainEvent.getUrl()))
                }
            } else if (chainEvent is PageErrorEvent) {
                if (chainEvent.getUrl() != lastUrl) {
                    reportArgs.put("${prefix}_url", trimUrl(chainEvent.getUrl()))
                }
                // An error event always gets its error code, even when its URL key was skipped.
                reportArgs.put("${prefix}_ec", chainEvent.getErrorCode().toString())
            } else if (chainEvent is TranscodeFinishedEvent) {
                val transData = chainEvent.getData()
                // page_url is reported only when present and different from lastUrl. ut_data is
                // split on "," and then "=", and each exact pair becomes a "tf_" key. Example:
                // "a=1,b=2,c,x=1=2" gives tf_a=1 and tf_b=2; "c" and "x=1=2" do not split into
                // exactly two parts and are dropped.
                val finalUrl = transData.optString("page_url", "")
                if (finalUrl.isNotEmpty() && finalUrl != lastUrl) {
                    reportArgs.put("${prefix}_url", trimUrl(finalUrl))
                }
                val utData = transData.optString("ut_data", "")
                if (utData.isNotEmpty()) {
                    val utFields = utData.split(",")
                    for (utField in utFields) {
                        val utKv = utField.split("=")
                        if (utKv.size == 2) {
                            reportArgs.put("${prefix}_" + utKv[0], utKv[1])
                        }
                    }
                }
            } else if (chainEvent is VideoFoundEvent) {
                reportArgs.put("${prefix}_vu", trimUrl(chainEvent.getUri()))
            } else if (chainEvent is PageTimingEvent) {
                reportArgs.put("${prefix}_vd", chainEvent.getVideoUri().toString())
            } else if (chainEvent is JsCallEvent) {
                reportArgs.put("${prefix}_ct", chainEvent.getCallType())
            } else if (chainEvent is MediaErrorEvent) {
                reportArgs.put("${prefix}_ec", chainEvent.getErrorCode().toString())
                reportArgs.put("${prefix}_et", chainEvent.getErrorType().toString())
            } else if (chainEvent is PageEndMarkerEvent || chainEvent is PageCloseEvent || chainEvent is LeavePageEvent) {
                // A closing event adds the "ec" group, with its duration measured from the first
                // reported event.
                appendTimingFields(pageChain, chainEvent.getTimestamp() - prevTimestamp, reportArgs)
            }
            // Set after the first event's own "_ts" is written, which is why that value is its
            // absolute timestamp.
            if (prevTimestamp == 0L) {
                prevTimestamp = chainEvent.getTimestamp()
            }
            if (url != null && url.isNotEmpty()) {
                lastUrl = url
            }
            // Events after the first closing event are not reported; the flag stops the tail group
            // below from overwriting the ec_ts just written.
            if (chainEvent is LeavePageEvent || chainEvent is PageCloseEvent || chainEvent is PageEndMarkerEvent) {
                eventChainEnded = true
                break
            }
        }
        // No closing event was reached, so the tail uses endTime when positive, otherwise the
        // current time. Example: endTime 0, prevTimestamp 1000 and current time 6000 give
        // ec_ts=5000.
        if (!eventChainEnded) {
            val tailTimestamp = if (pageChain.endTime > 0) pageChain.endTime else System.currentTimeMillis()
            appendTimingFields(pageChain, tailTimestamp - prevTimestamp, reportArgs)
        }
        // ── end of event stat ────────────────────────────

        if (CmsConfig.getBoolean(CMS_INVALIDATE_ENTRY, true)) {
            val chainHash = pageChain.hashCode()
            if (chainCache.get(chainHash) != null) {
                return
            }
            chainCache.put(chainHash, true)
            // A send clears every pending handler callback, including timeout tasks posted by
            // onPageCallFired.
            mainHandler.removeCallbacksAndMessages(null)
            reportArgs.toString()
            val finalArgs = HashMap<String, String>()
            // ev_ct is put first, and the report keys are copied after it.
            finalArgs["ev_ct"] = "web_page_event_chain"
            finalArgs.putAll(reportArgs)
            StatAgent.onCustomEvent(
                "web_page",
                19999,
                "web_page_event_chain",
                null,
                null,
                StrUtil.concat3("web", "page", "event"),
                finalArgs
            )
        }
    }

    /**
     * Cuts at the first "?" only when it is past index 0, so a string starting with "?" is kept
     * whole, then caps the result at 100 characters. Example: "/watch?id=7" becomes "/watch"; a
     * "#" fragment without "?" is kept.
     */
    private fun trimUrl(url: String): String {
        var result = url
        val questionIndex = result.indexOf("?")
        if (questionIndex > 0) {
            result = result.substring(0, questionIndex)
        }
        if (result.length > 100) {
            result = result.substring(0, 100)
        }
        return result
    }

    /**
     * Read-only view for a given page URL: it neither stamps endTime nor reports, and adds no
     * synthetic closing entry. It returns null when no chain matches, the chain holds no
     * PageChain, or building throws.
     */
    fun getChainJson(pageUrl: String): JSONObject? {
        try {
            val webPageEventChain = WebEventTracer.findChainByUrl(pageUrl) ?: return null
            val pageChain = webPageEventChain.getChain() ?: return null
            return buildEventsJson(pageChain, false)
        } catch (e: Exception) {
            return null
        }
    }

    override fun onPageCreated(webWindow: WebWindow, url: String) {
    }

    /**
     * Closing a window cancels any pending timeout task without reporting the chain.
     */
    override fun onWebWindowClosed(window: WebWindow?) {
        mainHandler.removeCallbacksAndMessages(null)
    }

    override fun onUCNavigateStart(
        webWindow: WebWindow,
        id: String?,
        params: WebWindowParams?
    ) {
    }

    override fun onPageLoadStarted(webWindow: WebWindow, url: String) {
    }

    override fun onPageFinished(webWindow: WebWindow, url: String?, params: WebWindowParams?) {
    }

    override fun onPageLoadCancelled(webWindow: WebWindow, url: String) {
    }

    override fun onPageLoadFailed(
        webWindow: WebWindow,
        url: String,
        errorCode: Int,
        msg: String
    ) {
    }

    override fun onPageLoadError(
        pageUrl: String,
        errorCode: Int,
        errorType: Int,
        errorTips: String
    ) {
    }

    /**
     * Releasing a window also drops pending timeout work without a report.
     */
    override fun onWindowReleased(window: WebWindow?) {
        mainHandler.removeCallbacksAndMessages(null)
    }

    override fun onActivityDestroyed(activity: Activity?) {
    }

    /**
     * Acts only on going to the background, and only while the CMS switch is on. Pending timeouts
     * are cleared before the flush, so a later timeout does not report this chain again.
     */
    override fun onForegroundStateChanged(isForeground: Boolean) {
        if (!CmsConfig.getBoolean(CMS_INVALIDATE_ENTRY, true)) {
            return
        }
        if (isForeground) {
            return
        }
        mainHandler.removeCallbacksAndMessages(null)
        // Report the current chain when the app goes to background
        flushChain(TRIGGER_APP_BG)
    }

    override fun onTopActivityChanged(activity: Activity?) {
    }

    override fun onPageMessage(webWindow: WebWindow, direction: Int, params: Any?) {
    }

    override fun onPageJsonArgs(webWindow: WebWindow, args: JSONObject) {
    }

    override fun onPageArgsReported(webWindow: WebWindow, url: String, args: HashMap<String, String>) {
    }

    /**
     * The chain is reported as given: its triggerReason and endTime are not touched, and any
     * exception is swallowed.
     */
    override fun onPageChainComplete(pageChain: PageChain) {
        if (!CmsConfig.getBoolean(CMS_INVALIDATE_ENTRY, true)) {
            return
        }
        try {
            reportPageChain(pageChain)
        } catch (e: Exception) {
        }
    }

    /**
     * Not gated here, although the send inside reportPageChain still checks the CMS switch.
     * pageUrl is ignored: the current chain is flushed with reason 3, then pending timeouts are
     * cleared.
     */
    override fun onPageEventClosed(pageUrl: String) {
        flushChain(TRIGGER_VIDEO_CHAIN_END)
        mainHandler.removeCallbacksAndMessages(null)
    }

    override fun onPageStatusUpdated(status: Int, pageUrl: String) {
    }

    override fun onNewPageEventChain(pageUrl: String) {
    }

    override fun onPageDataReady(data: HashMap<String, String>) {
    }

    /**
     * Switching away from a page cancels its pending timeout without reporting.
     */
    override fun onPageSwitchOutReady(window: WebWindow?) {
        mainHandler.removeCallbacksAndMessages(null)
    }

    override fun onPageSwitchInReady(webWindow: WebWindow) {
    }

    override fun onPageBlocked(webWindow: WebWindow, url: String) {
    }

    override fun onVideoChainCycleFinished(pageUrl: String) {
    }

    override fun onPageTimeCostFound(pageUrl: String, costTime: Long) {
    }

    override fun onNewMainVideoFound(pageUrl: String, videoUri: String) {
    }

    /**
     * Every call posts another PageChainTimeoutTask with a 240000 ms (four minute) delay and
     * removes none before it, so several can be pending at once; pageUrl and callType are not
     * used.
     */
    override fun onPageCallFired(pageUrl: String, callType: String) {
        if (!CmsConfig.getBoolean(CMS_INVALIDATE_ENTRY, true)) {
            return
        }
        mainHandler.postDelayed(PageChainTimeoutTask(), 240000)
    }

    override fun onBizEvent(webWindow: WebWindow, args: JSONObject, bizType: String) {
    }

    override fun onTestDataReported(detail: HashMap<String, String>) {
    }

    /**
     * Orders events by timestamp, using ComparisonUtil.compareNullable for the comparison.
     */
    private class EventTimeComparator : Comparator<PageEvent> {
        override fun compare(event: PageEvent, otherEvent: PageEvent): Int {
            return ComparisonUtil.compareNullable(event.getTimestamp(), otherEvent.getTimestamp())
        }
    }

    /**
     * Runs when the object is first initialized and registers it with ActivityHolder, which is
     * what lets onForegroundStateChanged trigger background reports.
     */
    init {
        ActivityHolder.getInstance().addListener(this)
    }
}
