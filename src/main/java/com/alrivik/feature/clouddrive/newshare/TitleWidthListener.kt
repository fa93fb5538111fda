/*
 * Registered on textView's view tree observer, whose removal call it uses, it hands titleView's
 * measured width to handleTitleText once the first global layout pass has run.
 */
package com.alrivik.feature.clouddrive.newshare

import android.view.ViewTreeObserver
import android.widget.TextView

/**
 * 等待 即将绘制
 * @param textView 分享文件名称
 * @param layout 分享文件的信息
 */
class TitleWidthListener internal constructor(
    private val textView: TextView,
    private val layout: CloudShareInfoLayout,
) : ViewTreeObserver.OnGlobalLayoutListener {

    override fun onGlobalLayout() {
        // 移除自己（只执行一次）
        textView.getViewTreeObserver().removeOnGlobalLayoutListener(this)
        layout.handleTitleText(layout.titleView.getMeasuredWidth())
    }

}
