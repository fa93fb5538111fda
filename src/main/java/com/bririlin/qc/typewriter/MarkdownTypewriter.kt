/*
 * Reveals a Markdown source string to a StateListener a few characters at a time, growing the
 * shown prefix as the source is appended to or replaced through updateSourceText. Each typing step
 * runs executeTypingTask on a Default-dispatcher coroutine scope: it picks a chunk size, widens it
 * so that continuation characters, bracket tags, HTML tags and words are not cut, copies that
 * prefix into displayBuffer and reschedules itself after an adaptive delay. The atomic flags keep
 * at most one typing chain alive, and a pending flag reruns the chain when new text arrives
 * mid-cycle. Updates are debounced before reaching the listener, and completion fires once the
 * whole source is shown and marked complete.
 */
package com.bririlin.qc.typewriter

import com.bririlin.kmp.base.utils.Clock2
import com.bririlin.qc.utils.CharUtils
import app.instrument.math.FloatSquarer
import kotlinx.atomicfu.AtomicBoolean
import kotlinx.atomicfu.atomic
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import logging.Logger
import kotlin.math.max
import kotlin.math.min

/**
 * Markdown 打字机效果
 * 处理 markdown 渲染时的截断问题
 */
class MarkdownTypewriter(
    val config: TypewriterConfig,
    private val animConfig: AnimConfig,
    private var callback: StateListener?
) {

    // 状态枚举
    enum class State {
        IDLE,
        TYPING,
        PAUSED,
        COMPLETED
    }

    // 状态
    @Volatile
    private var state = State.IDLE
    @Volatile
    private var released = false
    /**
     * Set from the complete argument of updateSourceText; completion requires it to be true and at
     * least one source character.
     */
    private val sourceComplete: AtomicBoolean = atomic(false)
    /**
     * True while a typing chain is running, from scheduleNextUpdate until finishUpdateCycle, so
     * that a second chain is not launched alongside it.
     */
    private val updateScheduled: AtomicBoolean = atomic(false)
    /**
     * Records that a schedule request arrived while a chain was running; finishUpdateCycle
     * consumes it and starts a new chain.
     */
    private val updatePending: AtomicBoolean = atomic(false)
    /**
     * Allows at most one delayed debounce emit to be queued at a time.
     */
    private val debounceScheduled: AtomicBoolean = atomic(false)
    /**
     * Time of the last emit that reached the listener; dispatchUpdate compares against it to
     * debounce.
     */
    @Volatile
    private var lastUpdateTime = 0L
    /**
     * Time of the last pure append to the source. It is set to 0 on replacement, so the idle time
     * measured from it becomes very large.
     */
    private var lastSourceChangeTime = 0L
    /**
     * True until the first updateSourceText, where it decides whether a short, complete first text
     * is shown at once.
     */
    private var initialLoad = true
    /**
     * Number of source characters currently shown; syncDisplayBuffer keeps it within
     * 0..sourceLength.
     */
    @Volatile
    private var displayedLength = 0
    @Volatile
    private var sourceLength = 0
    private var started = false


    /**
     * Cancels every coroutine launched in the current scope and clears all scheduling flags. The
     * scope stays cancelled, and resume or the paused path of updateSourceText replace it when it
     * is no longer active.
     */
    private fun cancelPendingWork() {
        scope.cancel()
        updateScheduled.getAndSet(false)
        updatePending.getAndSet(false)
        debounceScheduled.getAndSet(false)
    }

    /**
     * Holds the typing and debounce coroutines; var so that it can be replaced after
     * cancelPendingWork.
     */
    private var scope = CoroutineScope(Job() + Dispatchers.Default)


    // 同步块
    private val lock = Any()
    /**
     * Guards sourceBuffer and displayBuffer together, so the display is always a prefix of the
     * current source.
     */
    private val sourceBuffer = StringBuilder(8192)
    private val displayBuffer = StringBuilder(8192)
    /**
     * Text of the last onTextUpdated call, used by emitUpdate to skip repeated identical text.
     */
    private var lastEmittedText = ""

    // 状态变更监听器

    interface StateListener {
        /**
         * Called only from changeState; exceptions it throws are logged and swallowed.
         */
        fun onStateChanged(oldState: State, newState: State)
        /**
         * Receives the shown prefix, the state to display (COMPLETED once everything is shown) and
         * the shown fraction, between 0 and 1.
         */
        fun onTextUpdated(text: String, state: State, progress: Float)

        /**
         * Called after every non-empty typing step with the recomputed animConfig.animTime.
         */
        fun onAnimTimeChanged(time: Long)

        fun onCompleted()
    }
    /**
     * Matches a tag of the form [(name)], where name is one or more word characters.
     */
    private val bracketTagPattern: Regex = Regex("\\[\\((\\w+)\\)\\]")
    /**
     * Matches a tag of the form [[name]], where name is one or more word characters.
     */
    private val doubleBracketTagPattern: Regex = Regex("\\[\\[(\\w+)\\]\\]")

    /**
     * While this is false, ensureHyperlink returns its input unchanged.
     */
    private val ensureHyperlinkEnabled: Boolean by lazy { false }
    /**
     * Read once from animConfig.maxDelay on first use, so later changes to maxDelay do not move
     * this cap.
     */
    private val maxTypingDelay: Int by lazy { animConfig.maxDelay }

    /**
     * 更新状态，通知监听器
     */
    private fun changeState(newState: State) {
        // Listeners are notified only on a real transition; setting the same state twice is
        // silent.
        val oldState = state
        if (oldState != newState) {
            state = newState
            try {
                callback?.onStateChanged(oldState, newState)
            } catch (e: Exception) {
                Logger.error("MarkdownTypewriter", "State change callback error", e)
            }
        }
    }

    /**
     * 检查是否完成
     */
    private fun checkCompletion() {
        // Runs only once per run, because the state becomes COMPLETED before emitUpdate is called.
        // The nested checkCompletion inside emitUpdate therefore sees COMPLETED and returns.
        if (displayedLength >= sourceLength && sourceComplete.value && sourceLength > 0 && state != State.COMPLETED) {
            changeState(State.COMPLETED)
            // 必须 停止流
            cancelPendingWork()
            syncDisplayBuffer()
            emitUpdate()
            try {
                callback?.onCompleted()
            } catch (e: Exception) {
                Logger.error("MarkdownTypewriter", "Completion callback error", e)
            }
        }
    }


    /**
     * 确保包含完整的HTML标签
     */
    private fun ensureHtmlTagComplete(charsToAdd: Int): Int {
        // Scans back from the last character that would be shown, at most to 50 characters before
        // the current display end. It stops at the first '>' or '<'. For example, with 100 shown,
        // 5 to add and "<span>" at 103–108, the scan finds '<' at 103 and '>' at 108, and the
        // result grows to 109 − 100 = 9.
        var result = charsToAdd
        try {
            // 只有当前显示长度小于源长度时才需要处理
            if (displayedLength < sourceLength) {
                // 计算将要显示的内容
                val endPos = min(displayedLength + result, sourceLength)

                // 检查末尾是否可能有不完整的HTML标签
                var tagStartPos = -1
                var pos = endPos - 1
                // Bounds the backward scan so long text without '<' costs at most about 50 steps.
                val lowerBound = max(0, displayedLength - 50)

                // 向前查找最近的 < 符号，只向前检查50个字符
                while (pos >= lowerBound) {
                    if (sourceBuffer[pos] == '<') {
                        tagStartPos = pos
                        break
                    }
                    if (sourceBuffer[pos] == '>') {
                        // 找到了闭合标签，说明之前的标签是完整的
                        break
                    }
                    pos--
                }

                // 如果找到了可能被截断的标签
                if (tagStartPos != -1 && tagStartPos < endPos) {
                    // 查找标签的结束位置
                    val tagEndPos = sourceBuffer.indexOf('>', tagStartPos)

                    // 标签的结束位置在当前显示范围之外
                    if (tagEndPos != -1 && tagEndPos >= endPos) {
                        // 标签被截断，需要包含整个标签
                        val newEndPos = tagEndPos + 1 // 包含 > 在内
                        val additionalChars = newEndPos - displayedLength

                        // 记录日志
                        Logger.debug(
                            "MarkdownTypewriter",
                            "发现被截断的HTML标签, 标签起始位置: $tagStartPos, 结束位置: $tagEndPos, " +
                                    "扩展输出字符数从 $result 到 $additionalChars"
                        )

                        // Never extends past the remaining source, so the result stays at most
                        // sourceLength − displayedLength.
                        result = min(additionalChars, sourceLength - displayedLength)
                    }
                }
            }
        } catch (e: Exception) {
            // Any exception here, such as an index out of range after a concurrent change, leaves
            // the incoming count unchanged.
            Logger.warn("MarkdownTypewriter", "ensureHtmlTagComplete error: $e")
        }
        return result
    }

    /**
     * 完成当前的更新周期
     */
    private fun finishUpdateCycle() {
        // The flag is cleared before the pending check, so the scheduleNextUpdate call below can
        // claim it again.
        updateScheduled.getAndSet(false)
        // 检查是否有待处理的更新
        if (updatePending.compareAndSet(true, false)) {
            scheduleNextUpdate()
        }
    }


    /**
     * One typing step. Between the launch and finishUpdateCycle, updateScheduled stays true across
     * the whole chain of delayed self-calls, which makes concurrent schedule requests only set
     * updatePending.
     */
    private fun executeTypingTask() {
        // 若已暂停，此处不再负责调度下一次（交由 updateSourceText 或 resume 触发）
        if (state != State.TYPING || released) {
            finishUpdateCycle()
            return
        }

        val nowTs = Clock2.instance.now()
        // Both lengths are read once, so the whole step works against one consistent target even
        // if updateSourceText changes sourceLength meanwhile.
        val currentDisplayed = displayedLength
        val currentSource = sourceLength

        // Nothing left to show: the chain ends, and completion is checked in case the source is
        // now marked complete.
        if (currentDisplayed >= currentSource) {
            finishUpdateCycle()
            checkCompletion()
            return
        }

        var charsToAdd = calculateAdaptiveCharsToAdd(nowTs, currentSource - currentDisplayed)
        Logger.debug("MarkdownTypewriter", "before ensureContentCoherent charsToAdd=$charsToAdd")
        // The widening passes run in this fixed order under the lock, each starting from the
        // previous result, so each pass reads a sourceBuffer that updateSourceText cannot change
        // mid-pass. A later pass can widen further past what an earlier one chose.
        synchronized(lock) {
            charsToAdd = ensureContentCoherent(charsToAdd)
            Logger.debug("MarkdownTypewriter", "after ensureContentCoherent charsToAdd=$charsToAdd")
            charsToAdd = ensureHyperlink(charsToAdd)
            Logger.debug("MarkdownTypewriter", "after ensureHyperlink charsToAdd=$charsToAdd")
            charsToAdd = ensureTagComplete(charsToAdd)
            Logger.debug("MarkdownTypewriter", "after ensureTagComplete charsToAdd=$charsToAdd")
            charsToAdd = ensureWordComplete(charsToAdd)
            Logger.debug("MarkdownTypewriter", "after ensureWordComplete charsToAdd=$charsToAdd")
        }

        // Even a step that adds nothing still dispatches, which lets a queued debounce or forced
        // state be delivered.
        if (charsToAdd > 0) {
            // 更新显示缓冲区
            displayedLength = min(currentDisplayed + charsToAdd, currentSource)
            syncDisplayBuffer()

            // 推送更新
            dispatchUpdate(false)

            // Animation time is retuned only after characters were actually added.
            apdaterAnimSpeed(currentSource)
        } else {
            dispatchUpdate(false)
        }

        // 继续下一次
        if (displayedLength < currentSource && state == State.TYPING) {
            val nextDelay = calculateAdaptiveDelay(charsToAdd, currentSource)
            scope.launch {
                delay(nextDelay.toLong())
                executeTypingTask()
            }
        } else {
            finishUpdateCycle()
        }
    }

    /**
     * 输出末尾落在需连续显示的字符上时，向后扩展输出
     */
    private fun ensureContentCoherent(charsToAdd: Int): Int {
        // Starts at the last character of the proposed output and walks forward while
        // CharUtils.isContinuationChar is true. The output then ends at the first character for
        // which it is false, and that character is included. For example, with 0 shown, 3 to add
        // and continuation characters at 2 and 3, the walk stops at 4 and the result is 5. If the
        // first character checked is not a continuation, the count is the clamped input.
        var result = charsToAdd
        var pos = min(displayedLength + result, sourceLength) - 1
        try {
            while (pos < sourceBuffer.length && pos >= 0) {
                if (!CharUtils.isContinuationChar(sourceBuffer[pos])) {
                    break
                }
                pos++
            }
            // Running off the end clamps the output to the last source character.
            val endPos = if (pos >= sourceBuffer.length) sourceBuffer.length - 1 else pos
            result = endPos - displayedLength + 1
        } catch (e: Exception) {
            // 出错时保持原输出字符数
        }
        return result
    }

    /**
     * 输出到后续链接 "](...)" 的结束位置
     */
    private fun ensureHyperlink(charsToAdd: Int): Int {
        var result = charsToAdd
        try {
            if (ensureHyperlinkEnabled) {
                // When enabled, the output would be extended through the first "](" at or after
                // the display end, up to the next ')', or to the source end if none exists.
                min(displayedLength + result, sourceLength)
                val start = displayedLength
                if (start >= 0 && start < sourceBuffer.length) {
                    val linkStart = sourceBuffer.toString().indexOf("](", start)
                    if (linkStart != -1) {
                        var linkEnd = sourceBuffer.toString().indexOf(")", linkStart)
                        if (linkEnd == -1) {
                            linkEnd = sourceBuffer.length - 1
                        }
                        result = (if (linkEnd >= sourceBuffer.length) sourceBuffer.length - 1 else linkEnd) - displayedLength + 1
                    }
                }
            }
        } catch (e: Exception) {
            // 出错时保持原输出字符数
        }
        return result
    }

    /**
     * 确保包含完整的 [(xxx)] / [[xxx]] 标签，否则检查 HTML 标签
     */
    private fun ensureTagComplete(charsToAdd: Int): Int {
        // Looks at a window from 10 characters before the display end to 40 after the proposed
        // end. Only the first [(..)] match and then the first [[..]] match in that window are
        // examined. A tag is widened to only if it begins inside the new chunk and ends beyond it.
        // For example, with 20 shown and 5 to add, "[(abc)]" at 22–28 gives tagEnd 29 and a result
        // of 9.
        var result = charsToAdd
        try {
            if (displayedLength < sourceLength) {
                val endPos = min(displayedLength + result, sourceLength)
                val windowStart = max(0, displayedLength - 10)
                val windowEnd = min(endPos + 40, sourceLength)
                if (windowStart < windowEnd) {
                    val snippet = sourceBuffer.substring(windowStart, windowEnd)

                    val bracketMatch = bracketTagPattern.find(snippet)
                    if (bracketMatch != null) {
                        val tagStart = windowStart + bracketMatch.range.first
                        val tagEnd = windowStart + bracketMatch.range.last + 1
                        if (tagStart >= displayedLength && tagStart < endPos && tagEnd > endPos) {
                            val newChars = tagEnd - displayedLength
                            Logger.debug(
                                "MarkdownTypewriter",
                                "发现被截断的标签: ${bracketMatch.value}, 标签位置: $tagStart-$tagEnd, " +
                                        "当前显示: $displayedLength, 扩展输出字符数从 $result 到 $newChars"
                            )
                            // Returns early, so no HTML-tag check is made when a bracket tag was
                            // widened to.
                            return min(newChars, sourceLength - displayedLength)
                        }
                    }

                    val inlineMatch = doubleBracketTagPattern.find(snippet)
                    if (inlineMatch != null) {
                        val tagStart = inlineMatch.range.first + windowStart
                        val tagEnd = windowStart + inlineMatch.range.last + 1
                        if (tagStart >= displayedLength && tagStart < endPos && tagEnd > endPos) {
                            val newChars = tagEnd - displayedLength
                            Logger.debug(
                                "MarkdownTypewriter",
                                "发现被截断的内联标签: ${inlineMatch.value}, 标签位置: $tagStart-$tagEnd, " +
                                        "当前显示: $displayedLength, 扩展输出字符数从 $result 到 $newChars"
                            )
                            return min(newChars, sourceLength - displayedLength)
                        }
                    }

                    // Reached only when neither bracket pattern required widening.
                    result = ensureHtmlTagComplete(result)
                }
            }
        } catch (e: Exception) {
            Logger.warn("MarkdownTypewriter", "ensureTagComplete error: $e")
        }
        return result
    }

    /**
     * 确保不截断单词
     */
    private fun ensureWordComplete(charsToAdd: Int): Int {
        // If the letters on both sides of the proposed end belong to one word, the output grows to
        // the word's end. This happens only when that word starts at or after the current display
        // end; a word already partly shown is not completed here. For example, with 10 shown, 3 to
        // add and "hello" at 11–15, the end is at 13 between 'l' and 'l', wordEnd advances to 16
        // and the result is 6.
        var result = charsToAdd
        try {
            if (displayedLength < sourceLength) {
                val endPos = min(displayedLength + result, sourceLength)
                // Reaching at most 20 characters past the proposed end means a longer word is only
                // completed up to that window edge.
                val windowStart = max(0, displayedLength - 20)
                val windowEnd = min(endPos + 20, sourceLength)
                if (windowStart < windowEnd) {
                    val snippet = sourceBuffer.substring(windowStart, windowEnd)
                    var wordEnd = endPos - windowStart
                    if (wordEnd > 0 && wordEnd < snippet.length) {
                        var wordStart = wordEnd - 1
                        val before = snippet[wordStart]
                        val after = if (wordEnd < snippet.length) snippet[wordEnd] else ' '
                        if (before.isLetter() && after.isLetter()) {
                            while (wordEnd < snippet.length && snippet[wordEnd].isLetter()) {
                                wordEnd++
                            }
                            while (wordStart > 0 && snippet[wordStart - 1].isLetter()) {
                                wordStart--
                            }
                            val absStart = wordStart + windowStart
                            if (absStart >= displayedLength) {
                                val absEnd = windowStart + wordEnd
                                val newChars = absEnd - displayedLength
                                Logger.debug(
                                    "MarkdownTypewriter",
                                    "发现被截断的单词, 单词位置: $absStart-$absEnd, 当前显示: $displayedLength, " +
                                            "扩展输出字符数从 $result 到 $newChars"
                                )
                                result = min(newChars, sourceLength - displayedLength)
                            }
                        }
                    }
                }
            }
        } catch (e: Exception) {
            Logger.warn("MarkdownTypewriter", "ensureWordComplete error: $e")
        }
        return result
    }

    /**
     * Animation time is (1.2 − remaining/100) × maxAnimTime, clamped to [minAnimTime,
     * maxAnimTime]. With maxAnimTime 400, 50 remaining gives 280, 0 remaining gives 480 and is
     * clamped to 400, and 200 remaining goes negative and is clamped to minAnimTime.
     */
    private fun apdaterAnimSpeed(sourceLen: Int) {
        // 根据剩余量调整动画时间：剩余越少，动画时间越长
        val remainingChars = sourceLen - displayedLength
        val nr = remainingChars / 100.0f

        animConfig.animTime = min(max(((1.2f - nr) * animConfig.maxAnimTime).toLong(), animConfig.minAnimTime), animConfig.maxAnimTime)

        callback?.onAnimTimeChanged(animConfig.animTime)


        Logger.debug("MarkdownTypewriter", "adapteAnimSpeed : remainingChars = $remainingChars animTime=${animConfig.animTime}")
    }


    /**
     * 根据剩余量和距上次追加内容的时间计算自适应输出字符数
     */
    private fun calculateAdaptiveCharsToAdd(nowTs: Long, remainingChars: Int): Int {

        // 目标最大和最小速度
        val maxSpeed = config.chunkMax
        // When more than lineDelay characters remain, the idle time since the last append is
        // divided by 2000 ms and clamped to 0..1. That value goes through FloatSquarer().square
        // and interpolates from chunkMax toward chunkMin, and the result is then capped at
        // chunkMin. Few remaining characters instead use chunkMax; for example, with 15 remaining,
        // lineDelay 20 and chunkMax 10, the result is 10.
        val minSpeed = config.chunkMin

        // 剩余量较少时按 chunkMax 输出
        if (remainingChars <= config.lineDelay) {
            return min(maxSpeed, remainingChars)
        }

        // After a text replacement, lastSourceChangeTime is 0, so this difference is huge and the
        // clamped ratio is 1.
        val idleTime = nowTs - lastSourceChangeTime
        // 渐变时间
        val transitionTimeMs = 2000f

        val progress = FloatSquarer().square(min(max(idleTime / transitionTimeMs, 0f), 1f))

        // 按进度渐变，且不超过 chunkMin
        val adaptiveChars = min((maxSpeed + (minSpeed - maxSpeed) * progress).toInt(), minSpeed)

        // 记录当前计算的速度
        Logger.debug("MarkdownTypewriter", "calculateSmoothChars $idleTime $adaptiveChars $remainingChars")
        Logger.debug("MarkdownTypewriter", "calculateAdaptiveCharsToAdd adaptiveChars=$adaptiveChars, remainingChars=$remainingChars")

        // 不大于剩余量
        return min(adaptiveChars, remainingChars)
    }

    /**
     * 根据输出字符数和剩余量计算自适应延迟
     * 实现从快到慢的渐变效果，越接近末尾越慢
     */
    private fun calculateAdaptiveDelay(charsAdded: Int, sourceLen: Int): Int {
        // 剩余字符数限制速度变化
        val remainingChars = sourceLen - displayedLength

        // 直接根据剩余字符数计算速度：越多越快，越少越慢

        // 基础延迟：基于剩余字符数
        val nr = remainingChars / 100.0f
        // Base delay is (1 − remaining/100) × maxDelay, clamped to [minDelay, maxDelay]. With
        // maxDelay 100, minDelay 10 and 30 remaining, it is 70, and 150 remaining is clamped to
        // 10.
        val baseDelay = min(max(((1.0f - nr) * animConfig.maxDelay).toInt(), animConfig.minDelay), animConfig.maxDelay)

        Logger.debug("MarkdownTypewriter", "calculateAdaptiveDelay : charsAdded = $charsAdded remainingChars = $remainingChars baseDelay=$baseDelay")

        // The computeDelay share for the chunk is added to the base delay. The sum is floored at 0
        // and then capped by maxTypingDelay.
        val totalDelay = max(0, animConfig.computeDelay(charsAdded).toInt() + baseDelay)
        val result = min(maxTypingDelay, totalDelay)

        Logger.debug("MarkdownTypewriter", "calculateAdaptiveDelay : charsAdded = $charsAdded  remainingChars = $remainingChars baseDelay=$baseDelay $result")

        return result
    }

    /**
     * 分发更新到监听器（带防抖）
     */
    private fun dispatchUpdate(force: Boolean) {
        // Without a cursor, updates bypass debouncing and pass force through. With a cursor, the
        // force argument is not used, and an update within pauseMs of the last emit is deferred to
        // one delayed emit.
        if (config.showCursor) {
            if (config.skipAnimation) {
                val now = Clock2.instance.now()

                // 判断用户是否在交互中（最近有新增内容）
                val interactionDiff = now - lastSourceChangeTime
                // With skipAnimation, a source append within the last 500 ms halves the pause, but
                // not below 15 ms. For example, a pauseMs of 40 becomes 20 and a pauseMs of 20
                // becomes 15.
                val isUserInteracting = interactionDiff < 500 // 0.5秒内有交互
                val basePauseMs = config.pauseMs
                val effectivePause = if (isUserInteracting) max(15, basePauseMs / 2) else basePauseMs
                val diff = now - lastUpdateTime

                if (diff < effectivePause) {
                    if (debounceScheduled.compareAndSet(false, true)) {
                        // The delayed emit reads displayBuffer when it fires, so it shows the
                        // latest prefix rather than the one at scheduling time.
                        scope.launch {
                            delay(effectivePause.toLong())
                            debounceScheduled.getAndSet(false)
                            emitUpdate()
                        }
                    }
                } else {
                    emitUpdate()
                }
            } else {
                val now = Clock2.instance.now()
                val diff = now - lastUpdateTime

                if (diff < config.pauseMs) {
                    if (debounceScheduled.compareAndSet(false, true)) {
                        scope.launch {
                            delay(config.pauseMs.toLong())
                            debounceScheduled.getAndSet(false)
                            emitUpdate()
                        }
                    }
                } else {
                    emitUpdate()
                }
            }
        } else {
            emitUpdate(force)
        }
    }

    /**
     * 实际输出更新给外部监听器
     */
    internal fun emitUpdate(force: Boolean = false) {
        // Text is sent only when it differs from the last emit, unless forced. Progress is
        // displayed/source, or 0 for an empty source.
        val currentText = displayBuffer.toString()
        val completed = displayedLength >= sourceLength && sourceComplete.value && sourceLength > 0
        val textChanged = currentText != lastEmittedText

        if (textChanged || force) {
            lastEmittedText = currentText
            lastUpdateTime = Clock2.instance.now()
            val progress = if (sourceLength > 0) {
                displayedLength.toFloat() / sourceLength.toFloat()
            } else 0f
            val emitState = if (completed) State.COMPLETED else state
            callback?.onTextUpdated(currentText, emitState, progress)
        }
        // Completion is checked on every call where everything is shown, even when no text was
        // sent.
        if (completed) {
            checkCompletion()
        }
    }

    /**
     * 立即显示所有内容
     */
    private fun revealAll(force: Boolean) {
        // An empty source is never revealed, so an empty complete text does not reach COMPLETED
        // this way.
        if (sourceLength > 0) {
            displayedLength = sourceLength
            syncDisplayBuffer()
            dispatchUpdate(force)
            checkCompletion()
        }
    }

    /**
     * 调度下一次更新
     */
    private fun scheduleNextUpdate() {
        // A running chain will pick up the new work through updatePending when it finishes, so no
        // second coroutine is launched.
        if (updateScheduled.value) {
            updatePending.getAndSet(true)
            return
        }
        if (updateScheduled.compareAndSet(false, true)) {
            scope.launch { executeTypingTask() }
        }
    }

    /**
     * 开始打字
     */
    private fun start() {
        // Moves to TYPING before deciding. A complete source no longer than config.speed is shown
        // at once; otherwise a typing chain is scheduled.
        started = true
        changeState(State.TYPING)
        Clock2.instance.now()
        if (sourceLength > 0 && sourceComplete.value) {
            // 如果源文本较短，直接显示全部
            if (sourceLength <= config.speed || (sourceComplete.value && !started)) {
                revealAll(false)
                return
            }
        }
        scheduleNextUpdate()
    }

    /**
     * 同步显示缓冲区
     */
    private fun syncDisplayBuffer() {
        // 直接操作 StringBuilder 而不是创建新实例
        try {
            synchronized(lock) {
                // Clamps to the source length and to at least 0, then rebuilds displayBuffer as
                // exactly that prefix of sourceBuffer.
                var currentLength = min(displayedLength, sourceLength)
                if (currentLength < 0) {
                    currentLength = 0
                }

                displayBuffer.setLength(0) // 清空显示缓冲区
                if (currentLength > 0 && sourceLength > 0) {
                    displayBuffer.append(sourceBuffer, 0, currentLength)
                }
                // 更新 displayLength 为实际使用的长度
                displayedLength = currentLength
            }
        } catch (e: Exception) {
            // 捕获并记录异常
            Logger.error("MarkdownTypewriter", "StringIndexOutOfBoundsException in updateDisplayBuffer: displayLength=$displayedLength, sourceLength=$sourceLength", e)
            // 尝试恢复状态
            displayBuffer.setLength(0)
            // On failure the display is reset to nothing shown; the min that follows keeps it at
            // 0.
            displayedLength = 0
            // 确保sourceBuffer长度有效
            if (sourceBuffer.isNotEmpty()) {
                displayedLength = min(displayedLength, sourceBuffer.length)
            }
        }
    }


    /**
     * 重置打字机状态
     */
    fun reset() {
        // A run that is already fully shown and complete still fires its completion before being
        // cleared.
        checkCompletion()
        // Nothing in this class sets released back to false, so from here on resume, startIfIdle
        // and updateSourceText return at once.
        released = true
        cancelPendingWork()
        changeState(State.IDLE)
        sourceComplete.getAndSet(false)
        initialLoad = true
        started = false

        synchronized(lock) {
            displayedLength = 0
            sourceBuffer.setLength(0)
            displayBuffer.setLength(0)
            sourceLength = 0
        }
        lastEmittedText = ""

        cancelPendingWork()
        lastSourceChangeTime = 0L
    }

    /**
     * 恢复打字机
     */
    fun resume() {
        // Only IDLE or COMPLETED restart typing; in TYPING or PAUSED this call does nothing.
        if (released) return

        // 只有当状态为 IDLE 或 COMPLETED 时才需要重新开始打字机
        if (state == State.IDLE || state == State.COMPLETED) {
            if (!scope.isActive) scope = CoroutineScope(Job() + Dispatchers.Default)
            start()
        }
    }

    /**
     * Unlike resume, this starts only from IDLE and leaves a COMPLETED run alone.
     */
    fun startIfIdle() {
        if (state == State.IDLE && !released) {
            start()
        }
    }



    /**
     * 更新源文本
     */
    fun updateSourceText(newText: String, complete: Boolean, instant: Boolean, isModify: Boolean) {
        Logger.debug("MarkdownTypewriter", "updateSourceText $instant")
        if (released) {
            return
        }

        synchronized(lock) {

            // Read under the lock before any change, to know whether a running chain will absorb
            // this update through updatePending.
            val wasScheduled = updateScheduled.value
            // wasFirst 表示是否为首次更新文本
            val wasFirst = initialLoad
            // 检测追加：如果新文本以旧缓冲前缀开头，只追加差量


            if (newText.length > sourceLength) {
                val oldText = sourceBuffer.toString()
                // A longer text that extends the current source appends only the new tail and
                // refreshes the append time. Any other change rebuilds the buffer and zeroes the
                // time, which pushes the chunk size toward chunkMin.
                if (newText.startsWith(oldText)) {
                    // 使用差量追加，避免全量复制
                    lastSourceChangeTime = Clock2.instance.now()
                    sourceBuffer.append(newText, sourceLength, newText.length)
                } else {
                    // 文本不是简单的追加，需要全量复制
                    sourceBuffer.setLength(0)
                    sourceBuffer.append(newText)
                    lastSourceChangeTime = 0
                }
            } else {
                // 新文本比旧文本短或相等，说明内容被修改了
                sourceBuffer.setLength(0)
                sourceBuffer.append(newText)
                lastSourceChangeTime = 0
            }

            // sourceLength is set after the buffer change. displayedLength is not lowered here
            // when the text shrinks; syncDisplayBuffer clamps it on the next sync.
            sourceLength = newText.length
            sourceComplete.getAndSet(complete)
            initialLoad = false

            // With instant, everything is shown at once and isModify is used as the force flag for
            // that emit.
            if (!instant) {

                // 首次加载且已完成、开关开启，且文本长度不超过 speed 或尚未开始时，直接显示全部
                if (wasFirst && complete && config.enabled && (sourceLength <= config.speed || (sourceComplete.value && !started))) {
                    revealAll(isModify)
                    return
                }

                // 状态恢复 ：暂停 且 整个文本长度大于 已显示的长度 的才
                if (state == State.PAUSED && sourceLength > displayedLength) {
                    if (state == State.PAUSED && !released) {
                        changeState(State.TYPING)
                        if (!scope.isActive) {
                            scope = CoroutineScope(Job() + Dispatchers.Default)
                        }
                        scheduleNextUpdate()
                    }
                } else if (wasScheduled) {
                    updatePending.getAndSet(true)
                } else {
                    // 确保恢复后继续打字
                    if (state == State.TYPING || (state == State.IDLE && started)) {
                        scheduleNextUpdate()
                    }
                }

                // Covers a source marked complete when it is already fully shown, as when the
                // final call adds no characters.
                checkCompletion()
            } else {
                revealAll(isModify)
            }
        }
    }
}
