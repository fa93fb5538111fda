package com.talvovex.wellevex2.tab.common.template

import android.view.View
import com.brarelor.canvas.LNCanvasViewLibLoader
import com.talvovex.wellevex2.tab.common.template.cms.WelleVex2TemplateData
import com.talvovex.bundle.loader.CompletionCallback
import kotlinx.coroutines.launch

// bind2: 数据绑定扩展 — 按需加载动画库后加载素材，资源为空时隐藏动画视图并标记渲染结束
internal suspend fun WelleVex2TemplateImageItemCard.bind2(data: WelleVex2TemplateData) {
    val resourceId = data.resourceId
    // A null or blank id skips loading entirely and only marks rendering as ended.
    if (resourceId?.isNotBlank() == true) {
        // 检查库是否已加载
        if (!LNCanvasViewLibLoader.isLibAvailable()) {
            LNCanvasViewLibLoader.loadLibWithPriority(object : CompletionCallback {
                override fun onFail(result: Int, msg: String) {
                    // 动画库加载失败时更新UI
                    scope.launch {
                        // This only reacts if the animation is still running; otherwise a load
                        // failure leaves the view and callback untouched.
                        if (animationView.isAnimating){
                            animationView.stopAnimation()
                            animationView.visibility = View.GONE
                            setHasRenderingFailfully(true)
                            onRenderingSuccessChanged?.invoke(false)
                        }
                    }
                }

                override fun onSuccess() {
                    // 动画库加载成功，加载素材
                    scope.launch {
                        loadMaterial(resourceId, data)
                    }
                }
            },false)
        } else {
            // 动画库已加载，直接加载素材
            loadMaterial(resourceId, data)
        }
    } else {
        // Unlike the load-failure path, no rendering-result callback is sent here.
        animationView.visibility = View.GONE
        setHasRenderingFailfully(true)
    }
}
