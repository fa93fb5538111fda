/*
 * Builds a vertical card in code from a title, a horizontal RecyclerView of faces backed by
 * MelvoNorAdapter, and a divider that starts hidden. The caller attaches the card to a parent and
 * feeds it through updateQuestion, which keeps the current question and title and rebuilds the
 * adapter through setFaces. A tap on a face is passed to onFaceSelected together with the current
 * question, and it is dropped while no question is set. Clickability is stored here as well as on
 * the adapter because each setFaces call creates a new adapter.
 */
package melvonor

import android.content.Context
import android.graphics.Color
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alrivik.chat_native.contentview.markdown.card.clouddrive.model.CloudDriveMelvoNorQuestion
import com.alrivik.ui.resource.ResourceUtil
import dimen.DimenUtils
import facemodel.FaceSelectModel.FaceData
import functions.Function3

/**
 * 选人卡片视图组件
 * 展示人脸数据，支持选择
 */
class MelvoNorView(
    private val context: Context,
    private val onFaceSelected: Function3<CloudDriveMelvoNorQuestion?, FaceData?, Int, Unit>?
) {
    private var question: CloudDriveMelvoNorQuestion? = null
    private var adapter: MelvoNorAdapter? = null

    // 交互是否可用，禁用时人脸不可点击
    private var interactionEnabled = true
    private val root: LinearLayout
    private val titleView: TextView
    private val faceList: RecyclerView
    private val divider: View

    init {
        root = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }

        // 标题
        titleView = TextView(context).apply {
            // The size is set in pixels converted from 11dp rather than in sp, so it does not
            // follow the user's font scale.
            setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtils.dpToPx(11f).toFloat())
            setTextColor(ResourceUtil.getColor("Text_Grey2"))
            setPadding(DimenUtils.dpToPx(17f), 0, DimenUtils.dpToPx(17f), DimenUtils.dpToPx(14f))
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }

        // 人脸列表
        faceList = RecyclerView(context).apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            overScrollMode = View.OVER_SCROLL_NEVER
            // Lets items draw into the 14dp bottom padding instead of being clipped at it.
            clipToPadding = false
            setPadding(0, 0, 0, DimenUtils.dpToPx(14f))
        }

        // 分割线，左右边距 17dp
        divider = View(context).apply {
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                DimenUtils.dpToPx(0.5f)
            ).apply {
                leftMargin = DimenUtils.dpToPx(17f)
                topMargin = DimenUtils.dpToPx(8f)
                rightMargin = DimenUtils.dpToPx(17f)
                bottomMargin = DimenUtils.dpToPx(8f)
            }
            setBackgroundColor(Color.parseColor("#0F222222"))
            visibility = View.GONE
        }
        root.addView(titleView)
        root.addView(faceList)
        root.addView(divider)
    }

    /**
     * 将选人卡片添加到父容器中
     */
    fun attachTo(parent: ViewGroup) {
        parent.addView(root)
    }

    /**
     * 从父容器中移除选人卡片
     */
    fun detachFrom(parent: ViewGroup) {
        parent.removeView(root)
    }

    /**
     * Checks only the root's own visibility; show is the only method here that changes it, and a
     * new root is already visible.
     */
    fun isShowing(): Boolean {
        return root.visibility == View.VISIBLE
    }

    fun getQuestion(): CloudDriveMelvoNorQuestion? {
        return question
    }

    fun refreshTheme() {
        titleView.setTextColor(ResourceUtil.getColor("Text_Grey2"))
        // The divider keeps the fixed colour set in init until this runs, and from then on uses
        // the themed Default_Black5 colour.
        divider.setBackgroundColor(ResourceUtil.getColor("Default_Black5"))
    }

    /**
     * 设置人脸是否可点击
     */
    fun setInteractionEnabled(enabled: Boolean) {
        // Kept so that setFaces can apply it to the next adapter it creates.
        this.interactionEnabled = enabled
        adapter?.clickable = enabled
    }

    /**
     * 隐藏或显示底部分割线
     */
    fun setDividerHidden(hidden: Boolean) {
        divider.visibility = if (hidden) View.GONE else View.VISIBLE
    }

    fun show() {
        root.visibility = View.VISIBLE
    }

    fun setFaces(faceDataList: List<FaceData>, currentFaceData: FaceData?) {
        // A new adapter on each call drops any earlier selection. The callback reads question at
        // tap time, so it forwards taps only once a question is set.
        adapter = MelvoNorAdapter(faceDataList) { faceData: FaceData, position: Int ->
            question?.let {
                onFaceSelected?.invoke(it, faceData, position)
            }
        }
        faceList.adapter = adapter

        // 禁用交互时设置为不可点击
        adapter?.clickable = interactionEnabled

        // The current face is matched by faceId, and selectPosition does not call onFaceSelected;
        // a face missing from the list leaves nothing selected.
        currentFaceData?.let {
            val index = faceDataList.indexOfFirst { face -> face.faceId() == it.faceId() }
            if (index != -1) {
                adapter?.selectPosition(index)
            }
        }
    }

    fun updateQuestion(
        newQuestion: CloudDriveMelvoNorQuestion,
        faces: List<FaceData>?,
        currentFaceData: FaceData?
    ) {
        // A change in either qId or title counts as a new question. On the first call question is
        // null, so refresh is true unless both qId and questionTitle of the new question are null.
        val refresh =
            this.question?.qId != newQuestion.qId || this.question?.questionTitle != newQuestion.questionTitle
        if (refresh) {
            this.question = newQuestion
            titleView.text = newQuestion.questionTitle
        }

        // When faces are given, the list is always rebuilt. Null faces show the ten placeholders
        // only for a new question and otherwise keep the list already shown.
        faces?.let {
            setFaces(it, currentFaceData)
        } ?: run {
            if (refresh) { // 没有人脸数据时先显示占位
                setFaces(emptyList(), currentFaceData)
            }
        }
    }
}
