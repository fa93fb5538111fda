/*
 * Drives the subtitle of a TopicSelfActivityView as a countdown. Each tick turns the remaining
 * milliseconds into a day/hour/minute/second string and puts it in place of the view's yearMarker
 * in the activity's endTimeText. On finish it shows finishedText, or hides the subtitle when that
 * text is null or empty. It writes straight into the view's internal subtitleLayout and
 * subtitleText, and it depends on the view cancelling it when it is replaced or detached.
 */
package com.norveza.platform.community.quark.topic.widget

import android.os.CountDownTimer
import android.view.View
import com.norveza.platform.community.quark.topic.data.ActivityInfo
import com.norveza.platform.community.quark.topic.data.TopicInfo

/**
 * 活动倒计时.
 */
class ActivityCountDown internal constructor(
    endTime: Long,
    currTime: Long,
    millisInFuture: Long,
    countDownInterval: Long,
    private val activityInfo: ActivityInfo,
    topicInfo: TopicInfo,
    private val view: TopicSelfActivityView
) : CountDownTimer(millisInFuture, countDownInterval) {

    /**
     * INVISIBLE rather than GONE keeps the subtitle's space in the layout.
     */
    override fun onFinish() {
        if (activityInfo.finishedText.isNullOrEmpty()) {
            // 结束了不显示倒计时后，副标题为空
            view.subtitleLayout.visibility = View.INVISIBLE
        } else {
            // 结束了不显示倒计时后，显示静态副标题
            view.subtitleLayout.visibility = View.VISIBLE
            view.subtitleText.text = activityInfo.finishedText
        }
    }

    override fun onTick(millisUntilFinished: Long) {
        // Example: 90,061,000 ms gives 90,061 s, so days 1, hours 1, minutes 1 and second 1, and
        // the text built below is "1天01时01分". Seconds are left out once a day count is shown.
        val seconds = millisUntilFinished / 1000
        val days = Math.floor((seconds / (60 * 60 * 24)).toDouble())
            .toInt() // 相差的天数 // 一天有 60 * 60 * 24 秒
        val hours = (Math.floor(((seconds / (60 * 60)) % 24).toDouble()) // 一小时有 60 * 60 秒
            .toInt()) // 排除掉天数后相差的小时
        val minutes = (Math.floor(((seconds / 60) % 60).toDouble()) // 一分钟有 60 秒
            .toInt()) // 排除掉天数和小时后相差的分钟数
        val second = Math.floor((seconds % 60).toDouble()).toInt()

        val countDownBuffer = StringBuffer()
        var showDay = false
        if (days > 0) {
            showDay = true
            countDownBuffer.append("${days}天")
        }

        // Hours and minutes are always padded to two digits, so a zero hour still appears as
        // "00时".
        if (hours in 0..9) {
            countDownBuffer.append("0").append("${hours}时")
        } else if (hours in 10..23) {
            countDownBuffer.append("${hours}时")
        }

        if (minutes in 0..9) {
            countDownBuffer.append("0").append("${minutes}分")
        } else if (minutes in 10..59) {
            countDownBuffer.append("${minutes}分")
        }

        if (!showDay) {
            if (second in 0..9) {
                countDownBuffer.append("0").append("${second}秒")
            } else if (second in 10..59) {
                countDownBuffer.append("${second}秒")
            }
        }
        val str = countDownBuffer.toString()
        val content = activityInfo.endTimeText.replace(view.yearMarker, str)
        view.subtitleText.text = content
    }
}
