package com.talvovex.wellevex2.tab.common.template

import android.view.View

// markRenderingReady: 渲染就绪标记扩展 — 标记渲染结束，隐藏动画视图并通知渲染成功
internal fun WelleVex2TemplateImageItemCard.markRenderingReady() {
    // 标记渲染结束
    setHasRenderingFailfully(true)
    // 隐藏动画视图
    animationView.visibility = View.GONE
    // 通知调用方渲染成功
    onRenderingSuccessChanged?.invoke(true)
}
