/*
 * Drives a simulated percentage for one creation task and pushes it, with polish and error state,
 * to each registered CreateTaskHost whose taskSpaceItem equals this controller's item. An int
 * ValueAnimator crawls toward 90 and then creeps toward 99. Each frame is saved to
 * FakeProgressStore under taskId and published as "N%", so a new controller for an in-progress
 * item resumes from the saved value. onStatusChanged maps task step events onto this: Start begins
 * the crawl, Update swaps in fresh content, Success sprints to 100 or finishes at once, and Error
 * stops the animation and reports failure. Completion goes through completionAction, which Success
 * sets and onFinished consumes.
 */
package com.talvovex.home.tab.create_v2.task

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.view.animation.DecelerateInterpolator
import com.talvovex.home.ASActEventHelper
import com.talvovex.home.tab.create_v2.ASHomeCreateModel
import com.bririlin.kmp_ai_studio.create.CreateSceneChecker
import com.bririlin.kmp_ai_studio.http.data.SpaceItem
import com.bririlin.kmp_ai_studio.task.AsyncTaskConfig
import com.bririlin.kmp_ai_studio.task.SseError
import com.bririlin.kmp_ai_studio.task.TaskStepStatus
import com.ucweb.common.util.thread.ThreadManager
import cms.CmsConfig
import mathutil.clampInt
import weakref.WeakReferenceList
import kotlin.math.max

/**
 * taskSpaceItem may be null; onStatusChanged changes its fields in place, and it is the key each
 * listener is matched against.
 */
class TaskProgressController(
    val taskId: String,
    val taskSpaceItem: SpaceItem?,
) {
    /**
     * Entries are held weakly and can read back as null, hence the ?. on every get.
     */
    private val listeners = WeakReferenceList<CreateTaskHost>()
    private val progressAnimator: ValueAnimator
    /**
     * Last published text, replayed to hosts that register later.
     */
    private var message: String = ""
    /**
     * Polish status and its detail, replayed by addListener; init sets 2 for in-progress items,
     * otherwise 0, and takes detail from the query.
     */
    private var status: Int
    private var detail: String?
    private var failMessage: String = "不符合平台规范，请修改后重试"
    /**
     * Set on Success and cleared by onFinished; the animator's end listener runs it once the value
     * reaches 100.
     */
    private var completionAction: Runnable? = null

    init {
        progressAnimator = ValueAnimator.ofInt(0, 90).apply {
            setIntValues(0, 90)
            interpolator = DecelerateInterpolator()
            addUpdateListener {
                val value = it.animatedValue as Int
                // Storing every frame under taskId lets a later controller for the same task
                // resume from here.
                FakeProgressStore.saveProgress(taskId, value)
                publishMessage("$value%")
            }
            addListener(object : AnimatorListenerAdapter() {
                // cancel() fires onAnimationCancel before onAnimationEnd, so this flag tells an
                // explicit cancel apart from a natural finish.
                private var cancelled = false

                override fun onAnimationStart(animation: Animator) {
                    super.onAnimationStart(animation)
                    cancelled = false
                }

                override fun onAnimationCancel(animation: Animator) {
                    super.onAnimationCancel(animation)
                    cancelled = true
                }

                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    // animatedValue resolves to the enclosing animator.
                    val value = animatedValue as Int
                    if (value == 90 && !cancelled) {
                        // A natural end of the 0→90 crawl switches to the plateau branch, which
                        // runs 90→99 over the full duration and then stops.
                        startProgressAnimation(targetValue = 90)
                    } else if (value == 100) {
                        // End of the Success sprint: the stored progress is dropped and the
                        // pending completion runs.
                        FakeProgressStore.removeProgress(taskId)
                        completionAction?.run()
                    }
                }
            })
        }

        // Status 2 marks an in-progress item; any other item starts with no message and no
        // animation.
        if (taskSpaceItem != null && taskSpaceItem.content?.status == 2) {
            val scene = taskSpaceItem.content?.extra?.scene
            // Scenes matched by isMivoViaScene show the model's message instead of a percentage.
            if (CreateSceneChecker.isMivoViaScene(scene)) {
                message = ASHomeCreateModel.getMessage(taskSpaceItem)
            } else {
                // Resume the simulated progress from the last saved value
                val savedProgress = FakeProgressStore.getProgress(taskId)
                if (savedProgress > 0) {
                    startProgressAnimation(savedProgress)
                } else {
                    startProgressAnimation(1)
                }
            }
        } else {
            message = ""
        }

        status = if (ASHomeCreateModel.isInProgress(taskSpaceItem)) 2 else 0
        detail = taskSpaceItem?.content?.extra?.query
    }

    /**
     * 获取当前任务的总加载时间
     */
    private fun getDuration(): Int {
        // Template "create" tasks use a CMS-configured duration, 5000 ms by default; other tasks
        // get a per-scene estimate. A value of 0 or less turns off the simulated progress wherever
        // it is checked.
        if (taskSpaceItem?.type == "AI_STUDIO" && taskSpaceItem.content?.getClientExt()?.templateScene == "create") {
            return CmsConfig.getInt("wellevex_template_show_duration", 5000)
        }
        return FakeProgressStore.getEstimatedDurationMs(taskSpaceItem?.content?.extra?.scene)
    }

    /**
     * 计算动画时长
     */
    private fun startProgressAnimation(targetValue: Int) {
        val animator = progressAnimator
        // Any target outside 1..100, such as the 0 passed by Error and onFinished, stops the
        // animation and clears the shown text.
        if (targetValue !in 1..100) {
            animator.cancel()
            publishMessage("")
            return
        }
        if (getDuration() <= 0) {
            return
        }
        val currentValue = animator.animatedValue as Int
        // Progress never moves backwards, because the start point is the larger of the current and
        // requested values.
        var target = max(currentValue, targetValue)
        // The cancel comes before reconfiguring, and the cancelled flag keeps the end listener
        // from restarting the plateau.
        animator.cancel()
        val duration: Int
        val fromValue: Int
        // Success sprint: the time is a tenth of the duration, scaled by the share still left, and
        // then passed to clampInt with 1000 and 3000. Example: with 5000 ms at 40%, 0.6 × 500
        // gives 300 before the bounds apply.
        if (targetValue == 100) {
            val interval = getDuration() / 10
            fromValue = max(1, currentValue)
            target = 100
            duration = clampInt(((1 - currentValue / 100f) * interval).toInt(), 1000, 3000)
        } else if (targetValue < 90) {
            val interval = getDuration()
            fromValue = max(1, target)
            target = max(90, target)
            duration = clampInt(((1 - fromValue / 100f) * interval).toInt(), 1, interval)
        } else {
            duration = getDuration()
            fromValue = max(1, target)
            target = max(99, target)
        }
        animator.setIntValues(fromValue, target)
        animator.duration = duration.toLong()
        animator.start()
    }

    /**
     * 更新页面消息
     */
    private fun publishMessage(message: String) {
        this.message = message
        for (i in 0 until listeners.size()) {
            // Only hosts showing this same item receive the text.
            if (listeners.get(i)?.taskSpaceItem == taskSpaceItem) {
                listeners.get(i)?.updateProgress(message)
            }
        }
    }

    /**
     * 添加页面监听器
     */
    fun addListener(listener: CreateTaskHost?) {
        listener?.let {
            // A duplicate add is ignored, but the replay below still runs for it.
            if (listeners.indexOf(it) < 0) {
                listeners.add(it)
            }
            val targetTask = it.taskSpaceItem
            // Replays the message, the polish state and the failure text so that a host
            // registering late catches up.
            if (taskSpaceItem == targetTask) {
                it.updateProgress(message)
                it.updatePolishState(false, status, detail)
                // When AsyncTaskConfig is enabled, a non-empty server errorMsg takes precedence
                // over failMessage.
                val updateFailMessage = if (AsyncTaskConfig.isEnabled() && taskSpaceItem != null && taskSpaceItem.content?.errorMsg?.isNotEmpty() == true) {
                    taskSpaceItem.content?.errorMsg ?: failMessage
                } else {
                    failMessage
                }
                it.updateErrorState(true, updateFailMessage)
            }
        }
    }

    fun removeListener(listener: CreateTaskHost?) {
        listeners.remove(listener)
    }

    fun onStatusChanged(status: TaskStepStatus, payload: Any?) {
        val taskSpaceItem = this.taskSpaceItem
        when (status) {
            TaskStepStatus.Start -> {
                // Marks the item in progress. A non-empty model message is shown in place of the
                // percentage.
                taskSpaceItem?.content?.status = 2
                val newMessage = ASHomeCreateModel.getMessage(taskSpaceItem)
                if (newMessage.isNotEmpty()) {
                    publishMessage(newMessage)
                } else if (getDuration() > 0) {
                    startProgressAnimation(1)
                }
            }

            TaskStepStatus.Update -> {
                val newTaskSpaceItem = payload as? SpaceItem
                if (newTaskSpaceItem != null) {
                    val newTime = newTaskSpaceItem.content?.estimatedCompletionTime
                    val oldTime = taskSpaceItem?.content?.estimatedCompletionTime

                    // Keeps the known estimated completion time when the update carries none.
                    if (newTime.isNullOrEmpty() && !oldTime.isNullOrEmpty()) {
                        newTaskSpaceItem.content?.estimatedCompletionTime = oldTime
                    }

                    // The content is swapped onto the existing item instead of replacing the item
                    // itself.
                    taskSpaceItem?.content = newTaskSpaceItem.content
                    val newMessage = ASHomeCreateModel.getMessage(taskSpaceItem)
                    if (newMessage.isNotEmpty()) {
                        publishMessage(newMessage)
                    }
                }
            }

            TaskStepStatus.Success -> {
                val spaceItemResult = payload as? SpaceItem
                if (spaceItemResult != null) {
                    taskSpaceItem?.content = spaceItemResult.content
                    // The offset is taken only when it is positive, so a missing or zero value
                    // keeps the old one.
                    if ((spaceItemResult.offset ?: 0L) > 0L) {
                        taskSpaceItem?.offset = spaceItemResult.offset
                    }
                }

                val isImageTask = CreateSceneChecker.isAiImageScene(taskSpaceItem?.content?.extra?.scene)
                // Image scenes are forced to status 1, which onFinished treats as success.
                if (isImageTask && taskSpaceItem != null) {
                    taskSpaceItem.content?.status = 1
                }
                completionAction = Runnable { onFinished(this.taskId) }

                val currentValue = progressAnimator.animatedValue as Int
                // At 0, 1, 99 or 100, or with no duration, there is no sprint. The animator is
                // cancelled and completion is posted through ThreadManager with no delay.
                if (getDuration() <= 0 || currentValue == 0 || currentValue == 1 || currentValue == 99 || currentValue == 100) {
                    progressAnimator.cancel()
                    completionAction?.let { ThreadManager.post(2, it, 0L) }
                } else {
                    startProgressAnimation(targetValue = 100)
                }
            }

            TaskStepStatus.Error -> {
                startProgressAnimation(0)
                taskSpaceItem?.content?.status = 3
                failMessage = (payload as? SseError)?.message?.takeIf { it.isNotEmpty() } ?: "不符合平台规范，请修改后重试"
                // A polish status of 1 becomes 3 and is pushed to hosts; any other status is kept.
                if (this.status == 1) {
                    setStatus(3, null)
                }
                notifyListeners()
                ASActEventHelper.dispatchCreateResult(false, taskSpaceItem)
            }

            else -> {}
        }
    }

    fun setStatus(status: Int, message: String?) {
        // Stored so that addListener can replay it to hosts that register later.
        this.status = status
        this.detail = message
        for (i in 0 until listeners.size()) {
            if (listeners.get(i)?.taskSpaceItem == taskSpaceItem) {
                listeners.get(i)?.updatePolishState(false, status, message)
            }
        }
    }

    private fun notifyListeners() {
        for (i in 0 until listeners.size()) {
            if (listeners.get(i)?.taskSpaceItem == taskSpaceItem) {
                val updateFailMessage = if (AsyncTaskConfig.isEnabled() && taskSpaceItem != null && taskSpaceItem.content?.errorMsg?.isNotEmpty() == true) {
                    taskSpaceItem.content?.errorMsg ?: failMessage
                } else {
                    failMessage
                }
                listeners.get(i)?.updateErrorState(true, updateFailMessage)
            }
        }
    }

    /**
     * 任务结束后的处理：成功则通知所有页面，否则展示失败信息
     */
    private fun onFinished(taskId: String) {
        // Cleared first so that an animator end at 100 during the steps below cannot run it a
        // second time.
        completionAction = null
        if (taskSpaceItem?.content?.status == 1) {
            FakeProgressStore.removeProgress(taskId)
            startProgressAnimation(0)
            ASHomeCreateModel.onTaskSuccess(taskSpaceItem)
            // Every live host is refreshed here, not only the hosts matching this item.
            for (i in 0 until listeners.size()) {
                listeners.get(i)?.refreshCard()
            }
            ASActEventHelper.dispatchCreateResult(true, taskSpaceItem)
        } else {
            // When the task did not reach status 1, the model's message and the failure text are
            // shown.
            publishMessage(ASHomeCreateModel.getMessage(taskSpaceItem))
            notifyListeners()
        }
    }
}
