package com.efs.tracing.kmp.llm

import com.efs.tracing.BaseMetaCache
import eventmonitor.BackupSubCardListener
import eventmonitor.BookInfoTask
import eventmonitor.RetryEventParams
import eventmonitor.CancelEventParams
import eventmonitor.CommonEventParams
import eventmonitor.ErrorEventParams
import eventmonitor.EventParams
import eventmonitor.EventUtils
import eventmonitor.MarkdownConfig
import eventmonitor.MessageOption
import eventmonitor.MonitorOverview
import eventmonitor.SseBlockMonitor
import kotlinx.atomicfu.atomic
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.Json
import tracecore.AccountExitAction
import tracecore.AppBarOffsetListener
import tracecore.AudioBinderInterface
import tracecore.SpanBuilder

/**
 * SSE 一次请求的追踪。
 *
 * 一条 SseTracing 实例管理一次 LLM 请求（一轮 round）的全部 span：
 *
 * ```
 * init span        ← 构造时创建并存入 spans；onOpen 时写入 conn / ttct，finish 后从 spans 移除
 *
 *   firstbyte        (ttfb)   ← finishSpan
 *   message          (pkgs)   ← finishSpan
 *   firstcontentful  (ttfc)   ← finishSpan
 *   complete         (ttfcpd) ← finishSpan
 *   其他 span 通过 setParent(initSpan) 挂在 init 下
 *
 * overview span    ← close() 时写入全部指标 + samplerespkey 后 finish
 * ```
 *
 * 重试：
 *
 * ```
 *   onRetry#1        → 发送 message span，新建 retry span，addEvent("retry", attrs)，缓存到 retryState
 *   onRetry#k        → 在缓存的 retry span 上 addEvent
 *   onRetry#max      → addEvent 后 flushRetry()
 *   onMessage        → 有待完成的 retry 时 flushRetry()
 *   close            → flushRetry()
 *   flushRetry()     → finish 缓存的 retry span，重置重试计数 / pending 标志 / span
 * ```
 *
 * @param tracer 事件追踪器
 * @param traceParam 请求级参数（traceId、requestId、strategy 等）
 * @param round 第几轮 LLM 请求
 * @param startTime 写入每个 span 的开始时间
 * @param detached 结束事件 span 时使用的 detached 标志
 */
class SseTracing(
    private val tracer: AccountExitAction,
    private val traceParam: CommonEventParams,
    private val round: Int,
    private val startTime: Long,
    private val detached: Boolean,
) {
    /** 防止 close() 重复执行的守护标志 */
    private val closed = atomic(false)
    /** 防止 complete() 重复创建 complete span 的守护标志 */
    private val completed = atomic(false)

    /** 累积本轮所有指标，close() 时写入 overview span */
    private val metrics = MonitorOverview()

    /** 实例创建时记录，作为 TTFB/TTFC/conn 等指标的时间基准 */
    private val startMillis: Long = System.currentTimeMillis()
    private var traceId: String = ""
    private var spanId: String = ""

    private val strategy: MessageStrategy = MessageStrategy()

    private val spans = mutableMapOf<String, SpanBuilder>()

    /** 上一个事件的 epoch ms，用于计算每个 span 的 wait 时长。 */
    private var lastEventTime: Long = startMillis
    private var eventType: EventType = EventType.INIT

    /** 重试流程状态：管理重试计数、重试 pending 标志和重试 span */
    private val retryState = RetryState()

    private val messageState: MessageOption

    /** init span，用于 setParent 挂载 child 事件 */
    private var initSpan: SpanBuilder

    private val pkgTracker: SseBlockMonitor

    init {
        val traceStrategy = traceParam.traceStrategy
        if (traceStrategy != null) {
            strategy.merge(traceStrategy)
        }

        // 未提供 traceId 时为空串
        traceId = traceParam.traceId ?: ""
        // 未提供 spanId 时截取生成的 id
        spanId = traceParam.spanId ?: BaseMetaCache.getSpanId().substring(6, 22)

        // traceId and spanId must be set before newSpan(INIT), which reads them. They are then
        // replaced by the ids the built init span actually carries.
        val now = System.currentTimeMillis()
        messageState = MessageOption(now)

        // init span 始终创建：覆盖 conn / ttct
        initSpan = newSpan(EventType.INIT.value, now)
        // 后续 span 复用 init 的 traceId + spanId 作为共享上下文
        traceId = initSpan.info().traceId()
        spanId = initSpan.info().spanId()
        // init 立即存入 spans，onOpen 时 finish 并移除
        spans["init"] = initSpan
        // This is built after initSpan is assigned, so overview gets init as its parent.
        spans["overview"] = newSpan("overview", now)
        // The tracker shares the same messageState, strategy and metrics instances as this object.
        pkgTracker = SseBlockMonitor(messageState, strategy, metrics)
    }

    /**
     * 将 EventParams 中的 attributes / logs 写入 SpanBuilder。
     */
    private fun applyExtras(span: SpanBuilder, params: EventParams?) {
        params?.let { p ->
            p.attributes?.forEach { (k, v) -> span.setAttr(k, v) }
            p.logs?.forEach { (k, v) -> span.setString(k, v) }
        }
    }

    /**
     * 对指定类型的 span 按 strategy 追加 request / response body。
     *
     *   - firstbyte / firstcontentful / complete span: request + response
     *   - overview span: samplerespkey
     */
    private fun applyBodyAttrs(span: SpanBuilder, params: EventParams?) {
        // Names are compared in lower case, matching the lower-cased key used in newSpan.
        val name = span.info().name().lowercase()
        when {
            name in TIMING_EVENTS -> {
                if (strategy.isSendHistory) {
                    span.setString(
                        "sse.request",
                        AppBarOffsetListener.page(traceParam.requestBody ?: "", MAX_BODY_LENGTH)
                    )
                }
                if (strategy.isRawTextStream) {
                    EventUtils.applyContent(
                        span,
                        (params as? BackupSubCardListener)?.delta
                            ?: messageState.content()
                    )
                }
            }

            name == "overview" -> {
                if (strategy.isRawTextStream) {
                    span.setAttr(
                        "llm.samplerespkey",
                        AppBarOffsetListener.page(messageState.content(), MAX_BODY_LENGTH),
                    )
                }
            }
        }
    }

    /**
     * 为事件创建新 span。用于 first_byte、first_contentful、complete、cancel、retry 等事件。
     *
     * 更新 lastEventTime / eventType，按 eventAttrs 写入 sind / sstatus 指标，
     * 有 costStart 时在新 span 上写入 sse.cost。
     */
    private fun startEventSpan(
        type: EventType,
        params: EventParams? = null,
        startTime: Long? = null,
    ): SpanBuilder {
        val now = System.currentTimeMillis()
        lastEventTime = System.currentTimeMillis()
        eventType = type
        // Times are counted from construction, not from startTime. A first byte 120 ms after
        // construction sets ttfb=120 and fb=1. RETRY and CANCEL only set their status flag (rty,
        // ca).
        eventAttrs[type.value]?.let { a ->
            a["sind"]?.let { metrics.set(it, (now - startMillis)) }
            a["sstatus"]?.let { metrics.set(it, 1) }
        }
        // The per-event timestamp is passed in as newSpan's startTime argument.
        val span = newSpan(type.value, params = params, startTime = startTime)
        eventAttrs[type.value]?.let { a ->
            a["costStart"]?.let { span.setAttr("sse.cost", now - startMillis) }
        }
        return span
    }

    /**
     * 将 Map<String, Any?> 转换为 AudioBinderInterface，跳过 null 值。
     * 用于 retry / pkgs 等 addEvent 序列化。
     */
    private fun Map<String, Any?>.toAttributes(): AudioBinderInterface {
        val attrs = AudioBinderInterface()
        for ((key, value) in this) {
            // Null values are dropped, so an empty errcode, turned into null above, is left out of
            // the event.
            if (value != null) attrs.put(key, value)
        }
        return attrs
    }

    /** finish 当前待完成的 retry span，重置重试计数 / pending 标志 / span。 */
    private fun flushRetry() {
        // With no retry span this does nothing, and the count and pending flag keep their values.
        retryState.getSpan()?.let { span ->
            finishSpan(span, endTime = null, detached = detached)
            retryState.reset()
        }
    }

    /**
     * 结束 span 并记录耗时。所有 finish 操作走此方法。
     * T_N = now - startMillis；wait = now - lastEventTime。
     * @param span 待结束的 SpanBuilder
     * @param endTime 可选的结束时间戳；为空时以当前时间结束
     * @param detached 写入 span 的 detached 标志
     */
    fun finishSpan(span: SpanBuilder, endTime: Long? = null, detached: Boolean = false) {
        val now = System.currentTimeMillis()
        // tn and wait are recomputed at finish time, so they measure up to the end of the span
        // rather than its creation.
        span.setAttr("sse.tn", now - startMillis)
        span.setAttr("sse.wait", now - lastEventTime)
        span.setFinished(detached)
        if (endTime != null) {
            span.endAt(endTime)
        } else {
            span.endNow()
        }
    }

    /** 将额外参数写入尚未结束的 init span。 */
    fun applyInitExtras(params: EventParams? = null) {
        spans["init"]?.let { applyExtras(it, params) }
    }

    /**
     * 创建新 span。所有 span 创建的唯一入口。
     *
     * 核心职责：
     *   - 写入 sse.tn / sse.wait
     *   - 注入 trace_reqid / round / sdkver
     *   - init span 直接 setTraceId/setSpanId（作为树根），其他 span 通过 setParent 锚定 init
     *
     * @param spanName span 名称（转小写后使用）
     * @param startTime 可选的时间戳
     * @param params 可选的扩展参数（attrs、logs 等）
     * @return 构建好的 SpanBuilder
     */
    fun newSpan(
        spanName: String,
        startTime: Long? = null,
        params: EventParams? = null,
    ): SpanBuilder {
        val key = spanName.lowercase()
        val now = System.currentTimeMillis()
        val builder = tracer.trackEvent(key)
        builder.addAttr("sse.tn", now - startMillis)
        builder.addAttr("sse.wait", now - lastEventTime)
        builder.setStartTime(this.startTime)
        // 注入请求相关属性
        traceParam.requestId?.let { builder.addAttr("w_trace_reqid", it) }
        builder.addAttr("llm.round", round)
        builder.addAttr("llm.sdkver", "0.4.3")
        // The optional timestamp argument goes to setEndTime. The span start is always the
        // constructor's startTime.
        if (startTime != null) builder.setEndTime(startTime)
        // The init span must be built first and stored in initSpan, because every other span calls
        // setParent on it.
        if (EventType.INIT.value == key) {
            builder.setTraceId(traceId)
            builder.setSpanId(spanId)
        } else {
            builder.setParent(initSpan)
        }
        val span = builder.build()
        // 注入 request / response body
        applyBodyAttrs(span, params)
        // 注入事件参数
        applyExtras(span, params)
        // 注入追踪参数
        traceParam.applyTo(span)
        return span
    }

    /**
     * 关闭 SseTracing：结束遗留的 span 并清理状态。
     *
     * 顺序：
     *   1. 停止 pkgTracker
     *   2. close span（emitOverview 为 true 时）
     *   3. message span（未完成时补发）
     *   4. retry span（通过 flushRetry finish）
     *   5. overview span（写入 metrics 后 finish）
     *   6. 清空 messageState、spans、metrics
     *
     * @param details 额外的事件属性
     * @param emitOverview 是否输出 close span，默认 true
     */
    fun close(details: CommonEventParams? = null, emitOverview: Boolean = true) {
        // Only the first call passes this check; any later call returns without emitting or
        // clearing anything.
        if (!closed.compareAndSet(false, true)) return

        pkgTracker.stop()

        if (emitOverview) {
            finishSpan(newSpan(EventType.CLOSE.value, params = details), null, detached = false)
        }

        // 若未收到 complete，在此补发 message span，确保内容不丢。
        if (AppBarOffsetListener.toInt(metrics.get("comp")) == 0) {
            // "comp" is set to 1 only when startEventSpan(COMPLETE) runs, so a zero here means
            // complete() never ran.
            sendMessageSpan(details, keepSpan = false)
        }

        // 结束可能存在的 pending retry span。
        flushRetry()

        // 结束 overview span（messageState 的统计信息在 sendMessageSpan 后才完整）。
        val nn = messageState
        spans["overview"]?.let { overview ->
            val elapsed = (nn.messageEnd() - nn.messageStart()) / 1000
            if (elapsed > 0) {
                AppBarOffsetListener.toInt(metrics.get("pkg_b")).takeIf { it > 0 }?.let {
                    metrics.set("typesp", it.toDouble() / elapsed)
                }
                // message 窗口时长
                metrics.set("msg_dur", nn.messageEnd() - nn.messageStart())
            }
            // This is written unconditionally, so ttft always ends up as the time from
            // construction to close.
            metrics.set(
                "ttft",
                System.currentTimeMillis() - startMillis
            )
            // 只在 overview span 上写入指标属性，其他 span 不写。
            overview.setAttr("sse.fink", eventType.value)
            // Keys in LLM_KEYS get the "llm." prefix and all other keys get "sse.", so ttfb
            // becomes sse.ttfb and block becomes llm.block. Null values are skipped.
            metrics.entries().forEach { entry ->
                // LLM_KEYS 中的指标使用 llm. 前缀，其余使用 sse. 前缀
                entry.value?.let { value ->
                    overview.setAttr(
                        (if (LLM_KEYS.contains(entry.key)) "llm" else "sse") + "." + entry.key,
                        value
                    )
                }
            }

            // This has to run before setContent("") below, because llm.samplerespkey reads
            // messageState.content().
            applyBodyAttrs(overview, null)
            finishSpan(overview, null, true)
        }
        nn.resetStats()
        nn.clearMessages()
        nn.setContent("")
        spans.clear()
        metrics.clear()
    }

    /**
     * 连接成功（on_open）。
     * 写入 conn / ttct 指标并结束 init span。
     */
    fun onOpen(params: MarkdownConfig? = null) {
        val init = spans["init"]
        // init is missing after an earlier onOpen, cancel or onError, so a repeated open only
        // reports rpt_open.
        if (init == null) {
            // init 已结束或已移除：输出一个 rpt_open span 后返回
            finishSpan(newSpan("rpt_open", params = params), null, detached = false)
            return
        }
        // A caller-supplied timestamp drives both lastEventTime and ttct.
        val now = params?.timestamp ?: System.currentTimeMillis()
        lastEventTime = now
        eventType = EventType.OPEN
        metrics.set("conn", 1)
        metrics.set("ttct", now - startMillis)
        init.setCode("ok")
        applyExtras(init, params)
        // The init span is always finished detached, whatever the constructor flag says.
        finishSpan(init, null, true)
        // init span 已 finish，从 spans 中移除
        spans.remove("init")
    }

    /**
     * 收到第一个 SSE 数据包（first_byte）。
     * 启动 pkgTracker，记录 messageStart，并输出 ttfb span。
     */
    fun onFirstByte(params: CommonEventParams? = null) {
        pkgTracker.start()
        val now = System.currentTimeMillis()
        messageState.setMessageStart(now)
        messageState.setFirstByte(now)
        finishSpan(
            startEventSpan(EventType.FIRST_BYTE, params, messageState.messageStart()),
            detached = detached
        )
    }

    /**
     * 含内容的第一个 SSE 事件（first_contentful）。
     */
    fun onFirstContentful(params: CommonEventParams? = null) {
        finishSpan(startEventSpan(EventType.FIRST_CONTENTFUL, params), detached = detached)
    }

    /**
     * 发送当前消息窗口的 message span。
     *
     * messageState.isSent() == false 且已有包时发送，发送后置 true 并重置包状态。
     *
     * @param params 可选的事件参数
     * @param keepSpan 结束 message span 时使用的 detached 标志
     */
    private fun sendMessageSpan(
        params: EventParams?,
        keepSpan: Boolean,
    ) {
        val pkgNum = AppBarOffsetListener.toInt(metrics.get("pkg_num"))
        val nn = messageState
        // 本窗口尚未发送 && 有包内容 → 发送当前窗口的 message span。
        if (!nn.isSent() && pkgNum > 0) {
            // message span 的时间戳 = 消息窗口起点
            val span = newSpan(EventType.MESSAGE.value, nn.messageStart(), params)
            if (strategy.isSendHistory) {
                span.setString(
                    "sse.request",
                    AppBarOffsetListener.page(traceParam.requestBody ?: "", MAX_BODY_LENGTH)
                )
            }
            // 录制响应体：单个 chunk 直接使用，多个 chunk 序列化为 JSON 数组
            if (strategy.isRawTextStream) {
                val chunkList = nn.chunks()
                // One chunk is sent as it is, and several chunks become a JSON array such as
                // ["He","llo"]. With no chunks, the full content is used instead.
                val capturedContent = if (chunkList.size == 1) {
                    chunkList[0]
                } else {
                    Json.encodeToString(ListSerializer(String.serializer()), chunkList)
                }
                EventUtils.applyContent(
                    span,
                    if (chunkList.isEmpty()) nn.content() else capturedContent
                )
            }
            (metrics.get("pkg_num"))?.let { span.setAttr("sse.pkg_num", it) }
            val attrs = nn.attributes().takeIf { it.isNotEmpty() }
            val strAttrs = nn.stringAttributes().takeIf { it.isNotEmpty() }
            applyExtras(span, CommonEventParams(attrs, strAttrs))
            // 写 pkgs event 到 message span：包含该消息窗口所有数据包快照
            span.addEvent(
                "pkgs",
                attributes = nn.packages().mapValues { it.value.getData() }.toAttributes()
            )
            // After sending, the window resets. The next onMessage sees isNewMessage and restarts
            // messageStart.
            finishSpan(span, detached = keepSpan)
            // 标记当前窗口已发送，下一条消息重新开始窗口
            nn.setSent(true)
            nn.setNewMessage(true)
            nn.setPkgIndex(0)
            nn.resetPkg()
        }
    }

    /**
     * 请求被取消（cancel）。
     * 创建 cancel span；init 未结束时一并写入错误信息并结束。
     */
    fun cancel(params: CancelEventParams?) {
        val span = startEventSpan(EventType.CANCEL, params)
        // 移除 init span，防止重复 finish
        val spanList = buildList {
            add(span)
            spans.remove("init")?.let { add(it) }
        }
        params?.let { p ->
            spanList.forEach {
                it.setCode(p.errorCode?.takeIf { it.isNotEmpty() } ?: "")
                it.setError(p.errorCode ?: "", p.errorMsg ?: "")
                it.setAttr("biz.status.type", p.cancelType ?: "")
            }
        } ?: run {
            spanList.forEach { it.setErrorCode("") }
        }
        // The cancel span is detached only when the constructor flag is set and init was already
        // gone.
        finishSpan(span, detached = detached && spanList.size == 1)
        // A removed init span is always finished detached.
        spanList.forEach {
            if (it != span) finishSpan(it, detached = true)
        }
    }

    /**
     * 流正常完成（complete）。
     * 记录 messageEnd，发送 message span 并输出 complete span；重复调用时只输出 rpt_complete span。
     */
    fun complete(params: CommonEventParams?) {
        // Only the first call records messageEnd and the complete span. Repeat calls emit
        // rpt_complete stamped with the current time.
        if (!completed.compareAndSet(false, true)) {
            finishSpan(
                newSpan(
                    "rpt_complete",
                    System.currentTimeMillis(),
                    params = params
                ), detached = false
            )
            return
        }
        val now = System.currentTimeMillis()
        messageState.setMessageEnd(now)
        // The message span goes out before the complete span. COMPLETE then sets comp, so close()
        // will not send it again.
        sendMessageSpan(params, keepSpan = false)
        finishSpan(
            startEventSpan(EventType.COMPLETE, params),
            detached = detached
        )
    }

    /**
     * 发生错误（error）。
     * 错误信息写入 overview span 以及 init span（init 已结束时为新建的 error span），
     * 随后结束后者。
     */
    fun onError(params: ErrorEventParams?) {
        val type = EventType.ERROR
        lastEventTime = System.currentTimeMillis()
        eventType = type
        metrics.set("err", 1)

        // overview is added first and never finished here; it stays open for close(). The last
        // entry is either init or, once init is gone, a new error span built from params.
        val eventList = buildList {
            spans.get("overview")?.let { add(it) }
            spans.remove("init")?.let { add(it) } ?: add(newSpan(type.value, null, params))
        }
        params?.let { p ->
            eventList.forEach {
                it.setErrorCode(p.errorCode?.takeIf { it.isNotEmpty() } ?: "")
                it.setError(p.errorCode ?: "", p.errorMsg ?: "")
                it.setAttr("biz.status.type", p.errorType ?: "")
            }
        } ?: run {
            eventList.forEach { it.setErrorCode("") }
        }
        val report = eventList.last()
        finishSpan(
            report,
            detached = if (report.info()
                    .name() != EventType.INIT.value
            ) detached else true
        )
    }

    /**
     * 收到 SSE 消息包（message）。
     * 更新消息窗口状态、累积 content / chunks，并记录当前包快照。
     */
    fun onMessage(params: BackupSubCardListener?) {
        val now = System.currentTimeMillis()
        val nn = messageState
        nn.setLastEvent(now)
        nn.setHasPackage(true)
        nn.setMessageEnd(now)
        // messageStart moves only at the first package of a window, while messageEnd follows every
        // package.
        if (nn.isNewMessage()) {
            nn.setMessageStart(now)
            nn.setNewMessage(false)
        }
        lastEventTime = System.currentTimeMillis()
        eventType = EventType.MESSAGE
        metrics.setInt("pkg_num", 1)
        val pkgIndex = nn.pkgIndex()
        var hasDelta = true
        params?.let { p ->
            p.attributes?.forEach { (key, value) -> nn.putAttr(key, value) }
            p.logs?.forEach { (key, value) -> nn.putStringAttr(key, value) }
            // A null or empty delta is not added to chunks.
            hasDelta = !p.delta.isNullOrEmpty()
            // 根据策略选择不同的累加方式
            if (MessageStrategy.ResponseType.ADDUP == strategy.responseType) {
                // In ADDUP mode pkg_b is set through set, content is replaced, and chunks hold
                // only the latest delta. Other modes use setInt.
                metrics.set("pkg_b", p.size ?: p.content?.length ?: 0)
                // ADDUP：content 为完整累积文本，直接替换
                nn.setContent(p.content ?: "")
                if (hasDelta) nn.setChunks(mutableListOf(p.delta!!))
            } else {
                // 其他模式：isReplace 时替换 content，否则追加到已有 content
                metrics.setInt("pkg_b", p.size ?: p.content?.length ?: 0)
                val newContent = if (p.isReplace) {
                    p.content ?: ""
                } else {
                    nn.content() + (p.content ?: "")
                }
                nn.setContent(newContent)
                if (hasDelta) (nn.chunks() as? MutableList<String>)?.add(p.delta!!)
            }
        }
        // 记录当前包快照
        val packages: List<String> = params?.packages ?: emptyList()
        nn.putPackage("pkg_" + pkgIndex, BookInfoTask(now, pkgIndex, packages))
        // 有待完成的 retry span 时，收到新消息即 finish
        if (retryState.isPending()) {
            flushRetry()
        }
    }

    /**
     * 重试请求（retry）。
     * 首次调用发送 message span 并创建 retry span，之后的调用在该 span 上追加 retry 事件，
     * 达到最大重试次数时 finish。
     */
    fun onRetry(params: RetryEventParams?) {
        // The count starts at 1 after each reset, so the first retry after a flush opens a new
        // span.
        val retryTimes = retryState.incrementRetryTimes()
        retryState.setPending(true)
        val p = params ?: RetryEventParams()
        val errCode = p.code ?: ""
        val errMsg = p.desc
        val errType = p.type
        val span: SpanBuilder
        if (retryTimes == 1 || retryState.getSpan() == null) {
            // The open message window is flushed before the retry span starts.
            sendMessageSpan(params, keepSpan = detached)
            span = startEventSpan(EventType.RETRY, params)
            span.setErrorCode(errCode)
            span.setAttr("sse.rty_type", errType ?: "")
            span.setAttr("sse.rty_times", retryTimes)
            retryState.setSpan(span)
        } else {
            span = retryState.getSpan()!!
        }
        // addEvent 携带本次重试详情
        val retryAttrs = linkedMapOf<String, Any?>(
            "errcode" to errCode.takeIf { it.isNotEmpty() },
            "errmsg" to errMsg,
        )
        p.attributes?.let { retryAttrs.putAll(it) }
        p.logs?.let { retryAttrs.putAll(it) }
        span.addEvent("retry", attributes = retryAttrs.toAttributes())
        // The method returns early unless this retry reaches maxRetryTimes. Example: with a
        // maximum of 3, retries 1 and 2 only add events, and retry 3 adds its event and then
        // finishes the span.
        retryState.getSpan()?.takeIf { retryTimes != traceParam.maxRetryTimes }?.let {
            return
        }
        flushRetry()
    }

    /** 停止 pkgTracker；keepSpan 为 true 时发送当前消息窗口的 message span。 */
    fun finishMessages(bookInfo: CommonEventParams?, keepSpan: Boolean) {
        pkgTracker.stop()
        // keepSpan only decides whether a message span is sent. Its detached flag always comes
        // from the constructor.
        if (keepSpan) sendMessageSpan(bookInfo, keepSpan = detached)
    }

    fun updateParams(params: CommonEventParams?) {
        if (params == null) return
        // Only spans that are still open pick up the merged parameters. Finished ones keep the
        // values they were given.
        traceParam.merge(params)
        params.traceStrategy?.let { strategy.merge(it) }
        spans["overview"]?.let { traceParam.applyTo(it) }
        spans["init"]?.let { traceParam.applyTo(it) }
    }

    /** 重试状态：重试计数、pending 标志和当前 retry span。 */
    private class RetryState {
        private var retryCount: Int = 0
        private var pending: Boolean = false
        private var span: SpanBuilder? = null

        fun getSpan(): SpanBuilder? = span
        fun incrementRetryTimes(): Int = ++retryCount

        fun isPending(): Boolean = pending
        fun reset() {
            retryCount = 0
            pending = false
            span = null
        }

        fun setPending(boolean: Boolean) {
            pending = boolean
        }

        fun setSpan(span: SpanBuilder?) {
            this.span = span
        }
    }

    companion object {
        /**
         * Metrics named here are prefixed "llm." on the overview span.
         */
        private val LLM_KEYS = setOf("block", "block_num")

        /** Longest request or response text written on a span. */
        private const val MAX_BODY_LENGTH = 500000

        private val TIMING_EVENTS = setOf("firstbyte", "firstcontentful", "complete")

        /** 事件对应的指标键：sind 为耗时指标，sstatus 为状态指标，costStart 表示写入 sse.cost */
        private val eventAttrs by lazy {
            // costStart only needs to be present; its value is never read.
            mapOf(
                EventType.FIRST_BYTE.value to mapOf("sind" to "ttfb", "sstatus" to "fb", "costStart" to "init"),
                EventType.FIRST_CONTENTFUL.value to mapOf("sind" to "ttfc", "sstatus" to "fc", "costStart" to "init"),
                EventType.RETRY.value to mapOf("sstatus" to "rty"),
                EventType.COMPLETE.value to mapOf("sind" to "ttfcpd", "sstatus" to "comp", "costStart" to "init"),
                EventType.CANCEL.value to mapOf("sstatus" to "ca"),
            )
        }
    }
}
