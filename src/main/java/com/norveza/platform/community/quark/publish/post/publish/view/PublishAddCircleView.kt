/*
 * Shows the publish page's circle picker chip, which displays either a placeholder text or the
 * chosen circle's name, plus a delete icon. The chosen circleInfo and the colour resource
 * circleTextColorRes are the shared state. setData and the delete click update both, and
 * applyTheme then repaints from them. Clicks are passed to the two callback properties set by the
 * host. The view registers with SkinHelper while it is attached, so skin changes also rerun
 * applyTheme.
 */
package com.norveza.platform.community.quark.publish.post.publish.view

import android.content.Context
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import locator.ServiceLocator
import app.service.api.LegacyToastService
import b60.SkinAware
import com.bririlin.browser.R
import com.norveza.platform.community.quark.circle.repository.bean.CircleInfo
import com.norveza.platform.framework.util.ClickUtils
import com.norveza.platform.framework.util.DensityUtils
import com.norveza.platform.skin.SkinHelper
import com.norveza.platform.widgets.ImageWidget
import com.norveza.platform.widgets.TextWidget

/**
 * 发布页，选择圈子组件
 */
class PublishAddCircleView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), SkinAware {

    private lateinit var circleContainer: ConstraintLayout
    private lateinit var iconView: ImageWidget
    private lateinit var nameView: TextWidget
    private lateinit var deleteView: ImageWidget

    var circleInfo: CircleInfo? = null// 圈子信息
    var onDeleteCircleClickListener: (() -> Unit)? = null
    var onCircleClickListener: (() -> Unit)? = null
    /**
     * This is the colour used to tint both the icon and the name. It is CO1 while no circle is
     * chosen and CO15 once one is set.
     */
    private var circleTextColorRes = R.color.CO1

    init {
        inflate(context, R.layout.qk_publish_add_circle_view, this)
        circleContainer = findViewById(R.id.csl_circle)
        iconView = findViewById(R.id.iv_icon)
        nameView = findViewById(R.id.tv_name)
        deleteView = findViewById(R.id.iv_delete)

        setOnClickListener {
            // The click goes on only when ClickUtils.isFastClickView returns true for this view.
            if (!ClickUtils.isFastClickView(it)) return@setOnClickListener

            // A null circleInfo makes this comparison false, so an empty chip still opens the
            // picker; only a circle whose isEditable() returns false shows the toast instead.
            if (circleInfo?.isEditable() == false) {
                ServiceLocator.get(LegacyToastService::class.java)
                    .showToast("都选完了，你这小机灵鬼")
                return@setOnClickListener
            }
            onCircleClickListener?.invoke()
        }

        deleteView.setOnClickListener {
            if (!ClickUtils.isFastClickView(it)) return@setOnClickListener

            // The chip is reset to its empty state and repainted before the callback runs, so the
            // listener already sees circleInfo as null.
            circleInfo = null
            circleTextColorRes = R.color.CO1
            nameView.setText("添加圈子")
            deleteView.visibility = GONE
            applyTheme()
            onDeleteCircleClickListener?.invoke()
        }

    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Registration is paired with the unregister call in onDetachedFromWindow. Applying the
        // theme here picks up any skin change made while the view was detached.
        SkinHelper.registerSkinListener(context, this)
        applyTheme()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        SkinHelper.unregisterSkinListener(context, this)
    }

    /**
     * 初始化数据
     */
    fun setData(circleInfo: CircleInfo?) {
        this.circleInfo = circleInfo
        if (circleInfo == null) {
            this.circleInfo = null
            circleTextColorRes = R.color.CO1
            nameView.setText("添加圈子")
            deleteView.visibility = GONE
            applyTheme()
        } else {
            circleTextColorRes = R.color.CO15
            nameView.setText(circleInfo.getName())
            // The delete icon is shown only for an editable circle, which matches the click
            // handler's refusal to reopen the picker for a non-editable one.
            if (circleInfo.isEditable()) {
                deleteView.visibility = VISIBLE
            } else {
                deleteView.visibility = GONE
            }
        }
        // This runs for both branches, so the null branch repaints twice.
        applyTheme()
    }

    override fun applyTheme() {
        // A new drawable is built on each call, with a 13dp radius on all four corners. This lets
        // a skin change take the current CO34 colour.
        val bg = SkinHelper.createRoundRectDrawable(
            resources.getColor(R.color.CO34),
            DensityUtils.dip2px(context, 13f),
            DensityUtils.dip2px(context, 13f),
            DensityUtils.dip2px(context, 13f),
            DensityUtils.dip2px(context, 13f)
        )
        circleContainer.background = bg

        // The icon and the name share circleTextColorRes, while the delete icon always uses CO3.
        iconView.setColorFilter(resources.getColor(circleTextColorRes))
        
        val textColor = resources.getColor(circleTextColorRes)
        nameView.setTextColor(textColor)
        deleteView.setColorFilter(resources.getColor(R.color.CO3))
    }
}
