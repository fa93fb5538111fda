/*
 * Shows a circle join button whose label and style follow a join status, and whose click either
 * opens the exit dialog or starts joining. bind must run before clicks do anything, since a null
 * or empty circle id makes the click do nothing. setStatInfo supplies the stat values sent with
 * join clicks. refreshStatus redraws from the stored status and can be called again after that
 * status changes.
 */
package com.norveza.platform.community.quark.post.card.widgets

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import app.community.circle.CircleHelper
import app.community.circle.CircleTracker
import app.circle4.CircleManager
import app.circleservice.CircleServiceProvider
import com.bririlin.browser.R
import com.norveza.platform.community.quark.circle.repository.bean.CircleEnterStatus
import com.norveza.platform.community.quark.post.bean.PostInfo
import com.norveza.platform.framework.util.ClickUtils
import com.norveza.platform.framework.util.DpUtils
import com.norveza.platform.framework.util.DrawableUtils2

/**
 * 圈子加入按钮
 */
class CircleEnterButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {

    private var statPage: String? = null
    private var extraUTParamsMap: Map<String, String>? = null
    private var circleId: String? = null
    /**
     * -1 until bind runs; it matches neither branch of refreshStatus, so the view keeps its
     * current look.
     */
    private var status = -1
    private var postInfo: PostInfo? = null

    init {
        setOnClickListener {
            // Clicks go on only when ClickUtils.isFastClick returns true.
            if (!ClickUtils.isFastClick()) return@setOnClickListener
            if ((CircleServiceProvider.getCircleService() as CircleManager).isJoining(circleId)) {
                // 正在执行加入逻辑, 不重复点击
                return@setOnClickListener
            }
            // A local copy lets the null check smart-cast the mutable field.
            val circleId = circleId
            if (!circleId.isNullOrEmpty()) {
                // Any status other than 1, including -1, takes the join path.
                if (status == 1) {
                    // 已加入，展示退出对话框
                    CircleHelper.showExitDialog(context, circleId)
                } else {
                    // 未加入，触发加入逻辑
                    CircleTracker.reportCircleJoinClick(
                        statPage,
                        circleId,
                        extraUTParamsMap,
                        postInfo
                    )
                    CircleHelper.joinCircle(context, circleId, null)
                }
            }
        }
    }

    fun setStatInfo(page: String?, utParams: Map<String, String>?) {
        this.statPage = page
        this.extraUTParamsMap = utParams
    }

    /**
     * The status passed here drives both the look and what the next click does.
     */
    fun bind(postInfo: PostInfo, circleId: String?, @CircleEnterStatus status: Int) {
        this.postInfo = postInfo
        this.circleId = circleId
        this.status = status
        refreshStatus()
    }

    fun refreshStatus() {
        // 圈子相关逻辑
        if (status == 1) {
            text = "已加入"
            // Bold is toggled on the paint directly, so only the joined state renders regular
            // weight.
            paint.isFakeBoldText = false
            setTextColor(ContextCompat.getColor(context, R.color.CO3))
            // Both states build the background with the same arguments except the color.
            background = DrawableUtils2.getRoundRectDrawable(
                ContextCompat.getColor(context, R.color.CO6),
                1, 0, DpUtils.dpToPx(12)
            )
        } else if (status == 0) {
            text = "加入"
            paint.isFakeBoldText = true
            setTextColor(ContextCompat.getColor(context, R.color.CO10))
            background = DrawableUtils2.getRoundRectDrawable(
                ContextCompat.getColor(context, R.color.CO10_50),
                1, 0, DpUtils.dpToPx(12)
            )
        }
    }
}
