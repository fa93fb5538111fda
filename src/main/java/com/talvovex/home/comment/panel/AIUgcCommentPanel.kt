package com.talvovex.home.comment.panel

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import com.bririlin.kmp_ai_studio.comment.viewmodel.CommentViewModel
import com.bririlin.kmp_ai_studio.home.net.bean.ASHomeGalbeTixData
import com.talvovex.home.comment.base.AbsBottomSheetPanel
import com.talvovex.home.comment.view.CommentView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

/**
 * The AI UGC comment panel of a detail page: a bottom sheet over the page that holds the comment
 * list (CommentView) of one template ([viewModel], loaded when the data is set). It is dragged
 * down only when its content is scrolled to the top.
 */
class AIUgcCommentPanel @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : AbsBottomSheetPanel(context, attrs) {

    /** The comments of the template shown; null until [setData] gets a template. */
    var viewModel: CommentViewModel? = null
        private set

    /** Loads the comments of the template; without a template the panel stays empty. */
    fun setData(templateData: ASHomeGalbeTixData?, sourceId: String?, sourceType: String?, sourceExtra: String?) {
        val data = templateData ?: return
        val model = CommentViewModel(data, sourceId, CoroutineScope(Dispatchers.IO))
        viewModel = model
        // The comment list observes the model and starts its first load.
        addView(CommentView(context).apply { initData(model, data) }, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    override fun onDrag(progress: Float, event: MotionEvent) {
    }

    override fun shouldStartDrag(dy: Float): Boolean = dy > 0 && !canScrollUp(this)

    private fun canScrollUp(view: View): Boolean {
        if (view !== this && view.canScrollVertically(-1)) {
            return true
        }
        return view is ViewGroup && (0 until view.childCount).any { canScrollUp(view.getChildAt(it)) }
    }
}
