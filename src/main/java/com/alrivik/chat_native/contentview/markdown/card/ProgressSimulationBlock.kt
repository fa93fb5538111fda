/*
 * Animates the progress bar toward the fraction reached once the first unfinished step completes.
 * The view model's stored progress rises once per second until that target, a time limit or 95% is
 * reached. The view model holds the progress value, and the bar mirrors it as a 0–100 integer.
 */
package com.alrivik.chat_native.contentview.markdown.card

import com.uc.sdk.ulog.ULog
import com.alrivik.chat_native.contentview.markdown.card.model.AiDRSResearchProcessData
import kotlinx.coroutines.delay
import kotlin.math.min

class ProgressSimulationBlock(
    private val steps: List<AiDRSResearchProcessData.Step>,
    private val holder: DrsResearchProcessCardHolder,
    private val viewModel: ResearchProcessViewModel
) {

    suspend fun run() {
        // 获取未完成状态的步骤
        val completedSteps = steps.indexOfFirst { it.status != "complete" }
        if (completedSteps == -1) {
            ULog.d(holder.logTag, "没有未完成的步骤")
            return
        }

        // 额外等待时间参数（单位：毫秒）
        val totalDuration = 300000L
        // 计算目标完成步骤百分比，比当前已完成步骤数多1
        val targetProgressPercentage = (completedSteps + 1).toFloat() / steps.size
        if (viewModel.getCurrentProgress() >= targetProgressPercentage) {
            ULog.d(
                holder.logTag,
                "当前进度已经等于或超过下一步进度, 不需要模拟"
            )
            return
        }

        // 计算需要模拟的小百分比间隔
        val remainingProgress =
            targetProgressPercentage - viewModel.getCurrentProgress() // 剩余进度百分比
        // The time limit scales 300000 ms by the remaining fraction, e.g. 0.2 remaining gives
        // 60000 ms.
        val extraWaitEachInterval = (totalDuration * remainingProgress).toLong() // 剩余额外等待时间

        // 设置模拟的间隔时间（每次更新的间隔）
        val interval = 1000L // 每1000ms更新一次

        // 使用协程按时间间隔模拟进度
        var currentPercentage = viewModel.getCurrentProgress()
        val startTime = System.currentTimeMillis()
        // 计算每次更新增量
        val increment =
            remainingProgress * 1000L / extraWaitEachInterval
        while (System.currentTimeMillis() - startTime < extraWaitEachInterval && currentPercentage < targetProgressPercentage) {
            // 检查当前进度是否已经接近100%，如果是则停止模拟
            if (currentPercentage >= 0.95) {
                ULog.i(
                    holder.logTag,
                    "模拟进度已经接近100%，停止模拟"
                )
                break
            }

            // 模拟进度增加
            currentPercentage = min(
                currentPercentage + increment,
                targetProgressPercentage
            )

            // 更新进度条
            viewModel.setCurrentProgress(
                currentPercentage
            )
            holder.progressBar.progress = (viewModel.getCurrentProgress() * 100).toInt()
            ULog.d(
                holder.logTag,
                "updateProgress: " + viewModel.getCurrentProgress()
            )

            // 延时以模拟界面更新
            delay(interval)
        }
    }

}
