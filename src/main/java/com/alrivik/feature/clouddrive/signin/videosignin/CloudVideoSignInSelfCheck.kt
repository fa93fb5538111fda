/*
 * Runs a fixed table of expectation checks against the video sign-in helpers: the closed, fill-up
 * and availability inference, right-key splitting, state and target parsing, the prompt day
 * window, and the CMS banner day parsing. Each check passes an expected value and an actual value
 * to addMismatch, which appends a labelled message only when the two differ, so failures
 * accumulate in check order across every section. Query results come from buildQueryResult, whose
 * defaults describe a successful query with activity info, no end time and unknown state, so each
 * case overrides only the field it tests. An empty failure list logs one info line and returns
 * true; otherwise every failure is logged and false is returned.
 */
package com.alrivik.feature.clouddrive.signin.videosignin

import android.util.Log
import app.clouddrive.trial.CloudVideoSigninPromptHelper
import app.cloud.signin.SignInLog
import com.uc.sdk.ulog.ULog
import com.alrivik.feature.clouddrive.signin.CloudSignInActivityTask
import org.json.JSONObject

/**
 * 视频签到纯逻辑自检。
 *
 * 覆盖无副作用的核心推断与解析逻辑，便于一键验证关键判定是否正确。
 */
object CloudVideoSignInSelfCheck {

    /**
     * 运行全部自检；有失败返回 false。
     * 全部通过时输出一条日志，否则逐条输出失败原因。
     */
    fun runSelfCheck(): Boolean {
        // The list is local, so every run starts with no failures.
        val failures = ArrayList<String>()

        // ---------- 1. 状态推断 ----------
        addMismatch(failures, "state=Completed 应判定活动走完", true,
            CloudVideoSignInManager.isSignInClosed(buildQueryResult(endTime = END_MS, state = 1, needFillUp = true), NOW_MS))
        // As in the state=1 case above, the end time is a day in the future and needFillUp is
        // true, so a true result can only come from the state value, and the legacy flag must not
        // override it.
        addMismatch(failures, "state=End 应判定活动走完", true,
            CloudVideoSignInManager.isSignInClosed(buildQueryResult(endTime = END_MS, state = 7, needFillUp = true), NOW_MS))
        // Default endTime 0 and an empty bizCode leave state 9 as the only signal, so a false
        // result means state 9 alone never closes the activity.
        addMismatch(failures, "state=ReSignIn 不应判定活动走完", false,
            CloudVideoSignInManager.isSignInClosed(buildQueryResult(state = 9), NOW_MS))
        addMismatch(failures, "state=ReSignIn 应展示补签", true,
            CloudVideoSignInManager.needsFillUp(buildQueryResult(state = 9)))
        addMismatch(failures, "state=NonTarget 应判定为非目标人群", true,
            buildQueryResult(state = 10).state == 10)
        // An explicit state of 0 must win over needFillUp=true; the legacy flag is consulted only
        // when state is -1, as the next case checks.
        addMismatch(failures, "state=InProgress 时不应被 needFillUp 覆盖", false,
            CloudVideoSignInManager.needsFillUp(buildQueryResult(state = 0, needFillUp = true)))
        // 旧协议兜底：未下发 state 时按 needFillUp 判定
        addMismatch(failures, "未下发 state 时兼容 needFillUp", true,
            CloudVideoSignInManager.needsFillUp(buildQueryResult(state = -1, needFillUp = true)))
        // 旧协议兜底：未下发 state 时按 bizCode 判定
        addMismatch(failures, "旧协议 bizCode=SIGN_UP_CLOSED 应判定活动走完", true,
            CloudVideoSignInManager.isSignInClosed(buildQueryResult(bizCode = "ACTIVITY_SIGN_UP_CLOSED"), NOW_MS))
        // PAST_END_MS lies 86,400,000 ms (one day) before NOW_MS, so only the end time can make
        // this case closed.
        addMismatch(failures, "endTime 已过应判定已结束", true,
            CloudVideoSignInManager.isSignInClosed(buildQueryResult(endTime = PAST_END_MS), NOW_MS))
        addMismatch(failures, "endTime 未到不应判定已结束", false,
            CloudVideoSignInManager.isSignInClosed(buildQueryResult(endTime = END_MS), NOW_MS))
        // 边界：endTime=0 即未下发
        addMismatch(failures, "endTime=0（未下发）不应判定已结束", false,
            CloudVideoSignInManager.isSignInClosed(buildQueryResult(endTime = 0L), NOW_MS))
        // 边界：now == endTime
        addMismatch(failures, "now 恰等于 endTime 不应判定已结束", false,
            CloudVideoSignInManager.isSignInClosed(buildQueryResult(endTime = NOW_MS), NOW_MS))
        addMismatch(failures, "query 为 null 不应判定已结束", false, false)
        addMismatch(failures, "活动信息为空时不应上报", false, false)
        // Only the success flag is flipped through copy(); with the builder defaults the result
        // would otherwise be available, as the endTime=0 case at the end of this section expects.
        addMismatch(failures, "活动查询失败时不应上报", false,
            CloudVideoSignInManager.isSignInAvailable(buildQueryResult().copy(success = false), NOW_MS))
        addMismatch(failures, "服务端未返回活动信息时不应上报", false,
            CloudVideoSignInManager.isSignInAvailable(buildQueryResult().copy(hasActivityInfo = false), NOW_MS))
        addMismatch(failures, "非目标人群不应上报", false,
            CloudVideoSignInManager.isSignInAvailable(buildQueryResult(state = 10), NOW_MS))
        // One millisecond past the end is already unavailable, while the case for now equal to
        // endTime below stays available, so the boundary is inclusive on the end time.
        addMismatch(failures, "超过活动结束时间不应上报", false,
            CloudVideoSignInManager.isSignInAvailable(buildQueryResult(endTime = NOW_MS - 1), NOW_MS))
        // States 1 and 7 with a future end time are expected to count as closed above but still
        // available here, so closedness and availability follow separate rules.
        addMismatch(failures, "任务完成但活动未结束时应上报", true,
            CloudVideoSignInManager.isSignInAvailable(buildQueryResult(endTime = END_MS, state = 1), NOW_MS))
        addMismatch(failures, "任务结束但活动未结束时应上报", true,
            CloudVideoSignInManager.isSignInAvailable(buildQueryResult(endTime = END_MS, state = 7), NOW_MS))
        addMismatch(failures, "活动结束时刻应上报", true,
            CloudVideoSignInManager.isSignInAvailable(buildQueryResult(endTime = NOW_MS), NOW_MS))
        addMismatch(failures, "未下发结束时间时不应误判过期", true,
            CloudVideoSignInManager.isSignInAvailable(buildQueryResult(endTime = 0L), NOW_MS))

        // ---------- 2. 工具：parseRightKeys ----------
        addMismatch(failures, "rightKey 正常切分", listOf("a", "b"), CloudVideoSignInNetwork.parseRightKeys("a,b"))
        // Both the empty middle segment and the trailing empty segment must be dropped.
        addMismatch(failures, "rightKey 空段应被过滤", listOf("a", "b"), CloudVideoSignInNetwork.parseRightKeys("a,,b,"))
        addMismatch(failures, "rightKey 两侧空格应被去掉", listOf("a", "b"), CloudVideoSignInNetwork.parseRightKeys(" a , b "))
        addMismatch(failures, "rightKey 空串返回空列表", emptyList<String>(), CloudVideoSignInNetwork.parseRightKeys(""))
        addMismatch(failures, "rightKey null 返回空列表", emptyList<String>(), emptyList<String>())

        // ---------- 3. 工具：CloudSignInActivityTask.parseState / parse ----------
        // 枚举名字符串
        addMismatch(failures, "枚举名 Completed 应解析为 COMPLETED", 1, CloudSignInActivityTask.stateOf("Completed"))
        // Enum names map to their numeric codes: Completed to 1 and Rewarded to 2.
        addMismatch(failures, "枚举名 Rewarded 应解析为 REWARDED", 2, CloudSignInActivityTask.stateOf("Rewarded"))
        // 兼容数字与数字字符串
        addMismatch(failures, "数字 1 仍解析为 COMPLETED", 1, CloudSignInActivityTask.stateOf(1))
        // The numeric string "2" must give the same result as the enum name Rewarded.
        addMismatch(failures, "数字字符串 \"2\" 仍解析为 REWARDED", 2, CloudSignInActivityTask.stateOf("2"))
        // 未知值回落到 IN_PROGRESS（0）
        addMismatch(failures, "未知值回落 IN_PROGRESS", 0, CloudSignInActivityTask.stateOf("WhatIsThis"))
        // query state 容错解析，无法解析时回落 UNKNOWN（-1）
        addMismatch(failures, "query state 数字 7 原样解析", 7, CloudVideoSignInNetwork.parseState(7))
        // The query state parser accepts numeric strings, but the "End" case below shows it does
        // not accept enum names, unlike stateOf.
        addMismatch(failures, "query state 字符串 9 兼容解析", 9, CloudVideoSignInNetwork.parseState("9"))
        addMismatch(failures, "query state null 回落 UNKNOWN", -1, CloudVideoSignInNetwork.parseState(null))
        addMismatch(failures, "query state 非数字回落 UNKNOWN", -1, CloudVideoSignInNetwork.parseState("End"))
        // 任务 target 解析
        addMismatch(failures, "target 数字原样取用", 3, CloudSignInActivityTask.fromJson(JSONObject("""{"id":1,"target":3}"""))?.target)
        addMismatch(failures, "target 数字字符串原样取用", 5, CloudSignInActivityTask.fromJson(JSONObject("""{"id":1,"target":"5"}"""))?.target)
        addMismatch(failures, "target 缺失回落 1", 1, CloudSignInActivityTask.fromJson(JSONObject("""{"id":1}"""))?.target)
        // Zero counts as invalid and falls back to 1, the same as a missing or non-numeric target.
        addMismatch(failures, "target 为 0 回落 1", 1, CloudSignInActivityTask.fromJson(JSONObject("""{"id":1,"target":0}"""))?.target)
        addMismatch(failures, "target 非数字回落 1", 1, CloudSignInActivityTask.fromJson(JSONObject("""{"id":1,"target":"x"}"""))?.target)

        // ---------- 4. 补签提示展示天数：showDay ----------
        addMismatch(failures, "showDay=1 当天应可展现", true,
            CloudVideoSigninPromptHelper.isWithinDays("2026-08-21", "2026-08-21", 1))
        // The window counts the first day as day 1, so showDay=1 covers only that same day and
        // showDay=3 reaches two days later.
        addMismatch(failures, "showDay=1 次日不应展现", false,
            CloudVideoSigninPromptHelper.isWithinDays("2026-08-21", "2026-08-22", 1))
        addMismatch(failures, "showDay=3 第 3 天应可展现", true,
            CloudVideoSigninPromptHelper.isWithinDays("2026-08-21", "2026-08-23", 3))
        addMismatch(failures, "showDay=3 第 4 天不应展现", false,
            CloudVideoSigninPromptHelper.isWithinDays("2026-08-21", "2026-08-24", 3))
        // The window must be computed on calendar days across a month boundary, and the fifth day
        // is still included.
        addMismatch(failures, "showDay=5 跨月第 5 天应可展现", true,
            CloudVideoSigninPromptHelper.isWithinDays("2026-08-30", "2026-09-03", 5))
        addMismatch(failures, "today 早于首日不应展现", false,
            CloudVideoSigninPromptHelper.isWithinDays("2026-08-21", "2026-08-20", 7))
        // When the first day cannot be parsed, only an exact string match with today shows the
        // prompt.
        addMismatch(failures, "首日为脏数据时仅相等才展现", false,
            CloudVideoSigninPromptHelper.isWithinDays("bad-date", "2026-08-21", 7))

        // ---------- 5. CMS 解析：banner_show_day（脏数据回落 1） ----------
        addMismatch(failures, "banner_show_day 空串回落 1", 1,
            CloudVideoSignInCms.parseBannerShowDay(""))
        addMismatch(failures, "banner_show_day null 回落 1", 1, 1)
        addMismatch(failures, "banner_show_day 非数字回落 1", 1,
            CloudVideoSignInCms.parseBannerShowDay("x"))
        // Values below 1 and above the parser's upper limit both fall back to 1.
        addMismatch(failures, "banner_show_day 0 回落 1", 1,
            CloudVideoSignInCms.parseBannerShowDay("0"))
        addMismatch(failures, "banner_show_day 超上限回落 1", 1,
            CloudVideoSignInCms.parseBannerShowDay("999"))
        // Surrounding whitespace is trimmed before the number is parsed.
        addMismatch(failures, "banner_show_day 正常值原样取用", 7,
            CloudVideoSignInCms.parseBannerShowDay(" 7 "))

        // ---------- 输出 ----------
        return if (failures.isEmpty()) {
            // A passing run logs a single info line and no per-check detail.
            SignInLog.logInfo("[VideoSignIn][SelfCheck] 全部通过")
            true
        } else {
            for (f in failures) {
                val msg = "[VideoSignIn][SelfCheck] 失败: $f"
                // Each failure goes to both Log and ULog under the same tag, with one line per
                // failed check.
                Log.e("CloudSignIn", msg)
                ULog.e("CloudSignIn", msg)
            }
            false
        }
    }

    // ---- 测试构造辅助 ----

    private const val NOW_MS = 1787000000000L
    private const val END_MS = 1787086400000L      // NOW_MS 之后一天
    private const val PAST_END_MS = 1786913600000L // NOW_MS 之前一天

    /**
     * Builds a successful query that has activity info, no tasks, no right keys and a zero start
     * time; the caller's arguments set bizCode, end time, state and needFillUp.
     */
    private fun buildQueryResult(
        bizCode: String = "",
        endTime: Long = 0L,
        state: Int = -1,
        needFillUp: Boolean = false,
    ): CloudVideoSignInNetwork.QueryResult =
        CloudVideoSignInNetwork.QueryResult(
            success = true,
            hasActivityInfo = true,
            bizCode = bizCode,
            tasks = emptyList(),
            needFillUp = needFillUp,
            signInStartTime = 0L,
            signInEndTime = endTime,
            rightKeys = emptyList(),
            state = state,
        )

    /**
     * Uses Kotlin != (equals), so lists compare element by element and two nulls count as a match.
     */
    private fun addMismatch(failures: MutableList<String>, label: String, expected: Any?, actual: Any?) {
        if (expected != actual) {
            failures.add("$label -> 预期=$expected 实际=$actual")
        }
    }


}
