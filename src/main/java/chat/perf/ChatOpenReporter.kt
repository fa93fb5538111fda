/*
 * Builds and sends two startup performance reports for a chat screen: a first-show timing report
 * and a first-open frame-rate report. Each public method reads timestamps from the context's
 * timeline and starts from a property map made by ChatPropsBuilder. It then adds derived values
 * and details of the last markdown message, and sends the map once as a hub event and once as
 * trace span attributes. Each stage runs in its own try block: a failure while building the base
 * map or the timing entries abandons the report, while later failures only drop their own entries
 * or the send. The one piece of shared state is openCount, which only a completed first-show
 * report advances.
 */
package chat.perf

import app.bridge2.ControlEventHub
import app.bridge2.DisplayRefreshHelper
import app.chat.report.ChatCommonReporter
import appstatus.AppStatusHelper
import com.alrivik.chat.trace.ChatTraceReporter
import com.alrivik.chat.trace.TraceRecord
import com.alrivik.chat.trace.reportSimpleTrace
import com.alrivik.chat_native.ChatContext
import com.alrivik.chat_native.contentview.chatlist.SingleSessionChatListViewModel
import com.alrivik.chat_native.contentview.chatlist.card_viewmodel.MarkDownMessageViewModel
import com.alrivik.chat_native.contentview.chatlist.ui.FirstDrawDecoration
import com.alrivik.config.RuntimeSettings
import com.alrivik.startup.StartUpBenchmark
import framestat.CacheEntry
import java.util.UUID

object ChatOpenReporter {

    // Number of first-show reports sent so far in this process
    private var openCount = 0

    /**
     * Overload with no view model, so the report is marked as the welcome page (is_welcome "true")
     * and carries no card or text entries.
     */
    fun reportFirstShow(
        context: ChatContext,
        benchMarks: Map<String, String>? = null
    ) {
        reportFirstShow(context, null, benchMarks)
    }

    fun reportFirstShow(
        context: ChatContext,
        model: SingleSessionChatListViewModel?,
        benchMarks: Map<String, String>?
    ) {
        // An empty timeline stops the report silently. Each duration below is a difference sent as
        // a string and is added only when both of its ends are non-null; for example showTime 1500
        // and prepareTime 1200 give show_time_from_prepare "300".
        if (context.timeline.isEmpty()) {
            return
        }
        val timeline = context.timeline
        val showTime = timeline.showTime
        val prepareTime = timeline.prepareTime
        val createStartTime = timeline.createTime
        val contentPostMessageTime = timeline.postTime
        val firstContentTime = timeline.firstContentTime
        val appStartTime = timeline.appStartupOpenTime
        // The map returned by ChatPropsBuilder is changed in place by every later stage, so the
        // event and the trace both receive this same map object.
        val props = try {
            ChatPropsBuilder.build(context, benchMarks).also { prop ->
                showTime?.let { show ->
                    prepareTime?.let {
                        prop["show_time_from_prepare"] = (show - it).toString()
                    }
                    createStartTime?.let {
                        prop["show_time_from_create"] = (show - it).toString()
                    }
                    // Measured from StartUpBenchmark's app start time rather than from a timeline
                    // field.
                    prop["show_time_from_app"] =
                        (show - StartUpBenchmark.getAppStartTime()).toString()
                }
                createStartTime?.let { createStart ->
                    contentPostMessageTime?.let {
                        // This is post minus create, the gap before the content message was
                        // posted, not a span that ends at show.
                        prop["show_time_from_create_to_post"] = (it - createStart).toString()
                    }
                }
            }
        } catch (e: Exception) {
            return
        }

        // Only a positive firstDrawTime is used; zero or a negative value leaves
        // show_time_from_create_to_content_draw out of the map.
        val contentStrategy = FirstDrawDecoration
        try {
            props.also { prop ->
                createStartTime?.let {
                    val contentDrawTime = contentStrategy.firstDrawTime
                    if (contentDrawTime > 0) {
                        prop["show_time_from_create_to_content_draw"] =
                            (contentDrawTime - it).toString()
                    }
                }
                createStartTime?.let {
                    firstContentTime?.let { firstContent ->
                        prop["show_time_from_create_to_first_content"] =
                            (firstContent - it).toString()
                    }
                }
                firstContentTime?.let { firstContent ->
                    prop["show_time_from_app_to_first_content"] =
                        (firstContent - StartUpBenchmark.getAppStartTime()).toString()
                }
                appStartTime?.let {
                    // The raw timeline value, not a difference; the same key is read again for
                    // dim_10 and indavg_7, so renaming it here must be matched there.
                    prop["open_time_from_app_starup"] = it.toString()
                }
                prop["open_type"] = context.submitState.openType
                // openCount is read here and only incremented after sending, so the first
                // completed report in a process carries open_times "0" and first_time "true", and
                // the next one "1" and "false".
                prop["open_times"] = openCount.toString()
                prop["first_time"] = (openCount <= 0).toString()
            }
        } catch (e: Exception) {
            return
        }
        // A null model is what marks the welcome page. With a model, card and text details come
        // from the last message of the last QA unit, and only if that message is a
        // MarkDownMessageViewModel.
        val isWelComePage: Boolean = model == null
        try {
            props.also { prop ->
                prop["is_welcome"] = isWelComePage.toString()
                model?.let { viewModel ->
                    val lastUnit = viewModel.qaViewModels.lastOrNull()
                        ?.modelsFlow?.value?.lastOrNull() as? MarkDownMessageViewModel
                    val cardTypeCache = lastUnit?.markdownHandler?.getCardTypes()
                    // A LinkedHashMap keeps first-seen order while counting, so card types
                    // ["a","b","a"] become "a@2;b@1;".
                    val cardTypeOrder: MutableMap<String, Int> = LinkedHashMap()
                    val cardTypeStringBuilder = StringBuilder("")
                    cardTypeCache?.apply {
                        forEach { cardType ->
                            cardTypeOrder[cardType] = (cardTypeOrder[cardType] ?: 0) + 1
                        }
                    }
                    cardTypeOrder.forEach { (key, value) ->
                        cardTypeStringBuilder.append("$key@$value;")
                    }
                    prop["card_types"] = cardTypeStringBuilder.toString()
                    // When there is no card list, cardTypeCache?.size is null and its toString
                    // gives the text "null", while card_types is then the empty string.
                    prop["card_count"] = cardTypeCache?.size.toString()

                    // req_id, agent_type, text_count and text_length are set to null when the last
                    // message or its nested state is missing.
                    prop["req_id"] = lastUnit?.chatQA?.qaUiState?.requestId

                    prop["agent_type"] = ChatCommonReporter.findSignalPostScene(lastUnit?.chatQA?.qaUiState?.data?.answers)

                    // The first value of the pair is sent as text_count and the second as
                    // text_length.
                    val counts: Pair<Int, Int>? = lastUnit?.getTextStats()
                    prop["text_count"] = counts?.first?.toString()
                    prop["text_length"] = counts?.second?.toString()
                }
            }
            // These two entries are added with or without a model, but they share the try with the
            // model stage, so an exception in the model block skips them as well.
            props.also { prop ->
                prop["upgr_t"] = AppStatusHelper.getUpgradeTime().toString()
                // The licence length, end timestamp minus start timestamp from RuntimeSettings.
                prop["c_license_t"] = (RuntimeSettings.sLicenseEndTimeStamp - RuntimeSettings.sLicenseStartTimeStamp).toString()
            }
        } catch (e: Exception) {
        }
        // The same map goes out twice, first as a hub event, then as the attributes of a trace
        // span.
        try {
            ControlEventHub.listener.onEvent(
                null,
                19999,
                "ai_chat_native_first_show",
                null,
                props
            )
            val traceId = context.traceId
            val start = System.currentTimeMillis()
            val spanId = UUID.randomUUID().toString()
            // Each report starts a span with no parent and a fresh random UUID as its id.
            val span = ChatTraceReporter.startSpan(
                name = "ai_chat_native_first_show_trace",
                spanId = spanId,
                parentSpanId = null,
                attributes = null
            )
            val traceRecord = TraceRecord(span, spanId)
            try {
                // All props are copied first, then copies under dim_ and indavg_ names are added;
                // a key that props lacks gives a null value here.
                traceRecord.attributes.apply {
                    putAll(props)
                    set("dim_0", context.entry)
                    set("biz", context.biz.bizId)
                    set("dim_1", context.biz.bizId)
                    set("dim_2", props.get("open_times"))
                    set("dim_3", props.get("first_time"))
                    set("dim_4", props.get("card_types"))
                    set("dim_5", props.get("card_count"))
                    set("dim_6", props.get("is_welcome"))
                    set("dim_8", (context.externalShare.length > 0).toString())
                    set("dim_9", props.get("open_type"))
                    set("dim_10", props.get("open_time_from_app_starup"))
                    set("dim_11", props.get("upgr_t"))
                    set("dim_12", props.get("agent_type"))
                    set("dim_13", props.get("text_count"))
                    set("dim_14", props.get("text_length"))
                    set("indavg_0", props.get("show_time_from_prepare"))
                    set("indavg_1", props.get("show_time_from_create"))
                    set("indavg_2", props.get("show_time_from_create_to_post"))
                    set("indavg_3", props.get("show_time_from_create_to_content_draw"))
                    set("indavg_4", props.get("show_time_from_create_to_first_content"))
                    set("indavg_5", props.get("show_time_from_app"))
                    set("indavg_6", props.get("show_time_from_app_to_first_content"))
                    set("indavg_7", props.get("open_time_from_app_starup"))
                    set("indavg_8", props.get("c_license_t"))
                }
            } finally {
                // Runs even if filling the attributes throws, so inner_cost (time since just
                // before the span was started) is recorded and the trace is reported and its span
                // ended in either case.
                traceRecord.attributes["inner_cost"] = (System.currentTimeMillis() - start).toString()
                reportSimpleTrace("ai_chat_native_first_show_trace", null, traceRecord)
                ChatTraceReporter.endSpan(span, traceRecord.traceId, traceRecord.attributes)
            }
            // Reached only when the event, trace and span calls return without throwing, so a
            // failed send does not advance open_times.
            openCount++
        } catch (e: Exception) {
        }
    }

    /**
     * Frame-rate counterpart of reportFirstShow. It needs a non-empty timeline and a non-null
     * CacheEntry, calls ChatPropsBuilder.build with the context alone, and adds display and frame
     * statistics instead of timing differences.
     */
    fun reportFirstOpenFps(context: ChatContext, model: SingleSessionChatListViewModel?, cache: CacheEntry?) {
        if (context.timeline.isEmpty() || cache == null) {
            return
        }
        val props = try {
            ChatPropsBuilder.build(context).also { prop ->
                val appStartTime = context.timeline.appStartupOpenTime
                if (appStartTime != null) {
                    prop["open_time_from_app_starup"] = appStartTime.toString()
                }
                prop["open_type"] = context.submitState.openType
            }
        } catch (e: Exception) {
            return
        }
        val isWelComePage: Boolean = model == null
        try {
            props.also { prop ->
                prop["is_welcome"] = isWelComePage.toString()
                model?.let { viewModel ->
                    val lastUnit = viewModel.qaViewModels.lastOrNull()
                        ?.modelsFlow?.value?.lastOrNull() as? MarkDownMessageViewModel
                    val cardTypeCache = lastUnit?.markdownHandler?.getCardTypes()
                    // Here each card type is listed once, without counts, in first-seen order. The
                    // text built so far is split on ';' to check whether a type is already
                    // present, so ["a","b","a"] gives "a;b;".
                    val cardTypeOrder = StringBuilder("")
                    cardTypeCache?.apply {
                        forEach { cardType ->
                            if (!cardTypeOrder.split(";").contains(cardType)) {
                                cardTypeOrder.append(cardType)
                                cardTypeOrder.append(";")
                            }
                        }
                    }
                    // A failure while storing card_types or card_count drops only those two
                    // entries, and is_welcome stays set.
                    try {
                        prop["card_types"] = cardTypeOrder.toString()
                        prop["card_count"] = cardTypeCache?.size.toString()
                    } catch (e: Exception) {
                    }
                }
            }
        } catch (e: Exception) {
        }
        // refreshRate and abortFps come from DisplayRefreshHelper; a failure here drops only these
        // two entries.
        try {
            props.also { prop ->
                prop["refreshRate"] = DisplayRefreshHelper.screenMetric.toString()
                prop["abortFps"] = DisplayRefreshHelper.isRefreshRateChanged(context.context).toString()
            }
        } catch (e: Exception) {
        }
        // Copying the cache values and sending share one try, so if reading any cache field
        // throws, neither the event nor the trace is sent.
        try {
            props.also { prop ->
                prop["fps"] = cache.fps.toString()
                prop["severeFrameTimes"] = cache.severeFrameTimes.toString()
                prop["maxFrameCost"] = cache.maxFrameCost.toString()
                prop["lost"] = cache.lost.toString()
            }
            ControlEventHub.listener.onEvent(
                null,
                19999,
                "ai_chat_native_first_open_fps",
                null,
                props
            )
            val traceId = context.traceId
            val start = System.currentTimeMillis()
            val spanId = UUID.randomUUID().toString()
            val span = ChatTraceReporter.startSpan(
                name = "ai_chat_native_first_open_fps_trace",
                spanId = spanId,
                parentSpanId = null,
                attributes = null
            )
            val traceRecord = TraceRecord(span, spanId)
            try {
                // Re-keyed as in reportFirstShow, except that dim_11 to dim_14 and indavg_0 to
                // indavg_3 carry display and frame statistics here.
                traceRecord.attributes.apply {
                    putAll(props)
                    set("dim_0", context.entry)
                    set("biz", context.biz.bizId)
                    set("dim_1", context.biz.bizId)
                    set("dim_2", props.get("open_times"))
                    set("dim_3", props.get("first_time"))
                    set("dim_4", props.get("card_types"))
                    set("dim_5", props.get("card_count"))
                    set("dim_6", props.get("is_welcome"))
                    set("dim_8", (context.externalShare.length > 0).toString())
                    set("dim_9", props.get("open_type"))
                    set("dim_10", props.get("open_time_from_app_starup"))
                    set("dim_11", props.get("refreshRate"))
                    set("dim_12", props.get("abortFps"))
                    set("dim_13", props.get("severeFrameTimes"))
                    set("dim_14", props.get("maxFrameCost"))
                    set("indavg_0", props.get("fps"))
                    set("indavg_1", props.get("severeFrameTimes"))
                    set("indavg_2", props.get("maxFrameCost"))
                    set("indavg_3", props.get("lost"))
                }
            } finally {
                // As in reportFirstShow, the finally block records inner_cost and reports and ends
                // the span even if filling the attributes throws.
                traceRecord.attributes["inner_cost"] = (System.currentTimeMillis() - start).toString()
                reportSimpleTrace("ai_chat_native_first_open_fps_trace", null, traceRecord)
                ChatTraceReporter.endSpan(span, traceRecord.traceId, traceRecord.attributes)
            }
        } catch (e: Exception) {
        }
    }
}
