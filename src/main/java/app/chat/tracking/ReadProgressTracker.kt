package app.chat.tracking

import kotlin.math.max
import kotlin.math.min

/**
 * 阅读进度跟踪器
 *
 * 用于跟踪和计算阅读进度。
 * 根据滚动时传入的可见区域信息，计算用户实际查看的内容范围，
 * 并判断是否完成了完整阅读。
 *
 * 算法原理：
 * 1. 记录滚动过程中见过的最小视图顶部和最大视图底部位置
 * 2. 总查看范围 = 最大底部 - 最小顶部
 * 3. 当查看范围达到内容高度的95%时，认为阅读完成
 *
 * @param onReadCompleted 阅读完成时的回调
 * @param onProgressUpdated 进度更新时的回调（总阅读高度、内容高度、百分比）
 */
class ReadProgressTracker(
    private val onReadCompleted: () -> Unit,
    private val onProgressUpdated: (totalReadHeight: Int, contentHeight: Int, percentage: Int) -> Unit
) {

    /**
     * RecyclerView可见信息封装类
     *
     * 用于传递RecyclerView当前滚动状态的关键信息。
     *
     * @param visibleTop 当前可见区域顶部的绝对位置
     * @param visibleBottom 当前可见区域底部的绝对位置
     * @param contentHeight 整个内容的总高度
     * @param recyclerViewIsNull RecyclerView是否为空（用于安全检查）
     */
    data class VisibleInfo(
        val visibleTop: Int,
        val visibleBottom: Int,
        val contentHeight: Int,
        val recyclerViewIsNull: Boolean
    )

    /**
     * 当前可见区域中能看到的最小top坐标
     *
     * 用于追踪用户查看过的最上方内容位置。
     * 初始值为Int.MAX_VALUE，确保第一次更新时能正确设置实际值。
     */
    private var minVisibleTop = Int.MAX_VALUE

    /**
     * 当前可见区域中能看到的最大bottom坐标
     *
     * 用于追踪用户查看过的最下方内容位置。
     * 初始值为Int.MIN_VALUE，确保第一次更新时能正确设置实际值。
     */
    private var maxVisibleBottom = Int.MIN_VALUE

    /**
     * 整个内容的总高度
     *
     * 用于计算阅读进度百分比和判断是否达到完成阈值。
     * 每次需要更新滚动状态的时候，都必须更新该参数。
     */
    private var contentHeight = 0

    /**
     * 标记阅读是否已完成
     *
     * 通过markFinished设置。
     * 一旦标记完成，后续的updateVisibleInfo调用和进度通知都会被忽略。
     */
    private var finished = false

    /**
     * 更新滚动状态信息
     *
     * 每次需要更新滚动状态的时候，都必须主动调用该方法。
     * 核心处理逻辑：
     * 1. 使用传入的 VisibleInfo 对象
     * 2. 更新最小可见顶部和最大可见底部
     * 3. 更新内容总高度
     * 4. 计算总阅读高度并通知进度
     * 5. 判断是否达到完成阈值
     *
     * @param visibleInfoData 包含所有可见信息的封装对象
     */
    fun updateVisibleInfo(visibleInfoData: VisibleInfo) {
        // 如果已经完成阅读，不再处理
        if (finished) {
            return
        }

        // 检查RecyclerView是否有效
        if (visibleInfoData.recyclerViewIsNull) {
            return
        }

        // The bounds only widen. Scrolling back never shrinks the seen range, so progress does not
        // drop for that reason.
        this.minVisibleTop = min(minVisibleTop, visibleInfoData.visibleTop)

        this.maxVisibleBottom = max(maxVisibleBottom, visibleInfoData.visibleBottom)

        // The last contentHeight always replaces the earlier one, so content that grows can lower
        // the percentage.
        this.contentHeight = visibleInfoData.contentHeight

         notifyProgress()
    }

    /**
     * 通知当前阅读进度
     */
    private fun notifyProgress() {
        // 如果已经完成阅读，不再处理
        if (finished) {
            return
        }

        // 如果没有看到任何内容，不进行处理
        if (minVisibleTop == Int.MAX_VALUE || maxVisibleBottom == Int.MIN_VALUE) {
            return
        }

        // 计算总阅读进度：总看到的范围/内容总高度
        val totalReadHeight = maxVisibleBottom - minVisibleTop

        if (totalReadHeight == 0) {
            return
        }

        // 计算阅读进度百分比
        val percentage = if (contentHeight > 0) {
            ((totalReadHeight.toDouble() / contentHeight) * 100).toInt()
        } else {
            // With a contentHeight of zero or less, the percentage is 0. The threshold below is
            // then at most 0, so any positive range completes.
            0
        }

        // 通知进度更新
        onProgressUpdated(totalReadHeight, contentHeight, percentage)

        // 检查是否达到完成阈值（95%）
        if (totalReadHeight >= contentHeight * 0.95) {
            // For example, a top of 0, a bottom of 960 and a height of 1000 report 96% and
            // complete, since 960 >= 950. Nothing here sets finished, so this fires again on each
            // later call until markFinished.
            onReadCompleted()
        }
    }

    /**
     * 检查阅读是否已完成
     */
    fun isFinished(): Boolean = finished

    /**
     * 标记阅读完成（用于外部强制结束跟踪）
     */
    fun markFinished() {
        finished = true
    }

    /**
     * 在滚动位置变化时调用
     *
     * 把当前可见区域合并进已查看的边界；边界不超出看到过的区域，所以不按滚动位移扩展。
     *
     * @param visibleInfo 当前可见信息
     * @param dy 滚动位移量（正数向下，负数向上），边界不再用它
     */
     fun onScrolled(visibleInfo: VisibleInfo, dy: Int) {
        // 验证RecyclerView状态
        if (visibleInfo.recyclerViewIsNull) {
            // This method does not check finished. The bounds keep moving, but notifyProgress
            // drops the report.
            return
        }

        this.minVisibleTop = min(minVisibleTop, visibleInfo.visibleTop)

        this.maxVisibleBottom = max(maxVisibleBottom, visibleInfo.visibleBottom)

        this.contentHeight = visibleInfo.contentHeight

        notifyProgress()
    }


}
