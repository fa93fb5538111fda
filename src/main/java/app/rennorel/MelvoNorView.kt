/*
 * Builds a vertical block of a question title, a horizontal face list and an optional divider, and
 * keeps it bound to one question. bindQuestion decides whether the title and face list need
 * rebuilding, and setFaceData installs a fresh FaceListAdapter. Face taps come back through
 * onFaceSelected, which pairs them with the current question before calling the callback. The
 * clickable flag is stored here so each new adapter starts with it.
 */
package app.rennorel

import android.content.Context
import android.graphics.Color
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.clouddrive.album.CloudDriveAlbumFaceData
import com.alrivik.chat_native.contentview.markdown.card.clouddrive.model.CloudDriveMelvoNorQuestion
import com.alrivik.ui.resource.ResourceUtil
import util.DimenUtil

class MelvoNorView(
    private val context: Context,
    private val callback: ((CloudDriveMelvoNorQuestion, CloudDriveAlbumFaceData.FaceData, Int) -> Unit)?
) {
    private val container: LinearLayout = LinearLayout(context).apply {
        orientation = LinearLayout.VERTICAL
        layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
    }

    private val questionTitleView: TextView = TextView(context).apply {
        setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dp2px(11).toFloat())
        setTextColor(ResourceUtil.getColor("Text_Grey2"))
        setPadding(
            DimenUtil.dp2px(17f), DimenUtil.dp2px(0f),
            DimenUtil.dp2px(17f), DimenUtil.dp2px(14f)
        )
        layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
    }

    /**
     * Horizontal list with only 14 dp of bottom padding; clipToPadding false lets items draw into
     * that padding.
     */
    private val recyclerView: RecyclerView = RecyclerView(context).apply {
        layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        layoutManager = LinearLayoutManager(
            context,
            LinearLayoutManager.HORIZONTAL,
            false
        )
        overScrollMode = RecyclerView.OVER_SCROLL_NEVER
        clipToPadding = false
        setPadding(
            DimenUtil.dp2px(0f), 0,
            DimenUtil.dp2px(0f), DimenUtil.dp2px(14f)
        )
    }
    /**
     * Hidden until setDividerHidden(false); its initial color is replaced by a theme color on
     * updateTheme.
     */
    private val dividerView: View = View(context).apply {
        val lp = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            DimenUtil.dp2px(0.5f)
        )
        lp.leftMargin = DimenUtil.dp2px(17f)
        lp.topMargin = DimenUtil.dp2px(8f)
        lp.rightMargin = DimenUtil.dp2px(17f)
        lp.bottomMargin = DimenUtil.dp2px(8f)
        layoutParams = lp
        setBackgroundColor(Color.parseColor("#0F222222"))
        visibility = View.GONE
    }

    private var question: CloudDriveMelvoNorQuestion? = null
    private var adapter: FaceListAdapter? = null
    /**
     * Kept so an adapter created later by setFaceData gets the same click state.
     */
    private var clickable: Boolean = true

    init {
        container.addView(questionTitleView)
        container.addView(recyclerView)
        container.addView(dividerView)
    }

    /**
     * A tap before any question is bound is dropped, since the callback needs a question.
     */
    private fun onFaceSelected(faceData: CloudDriveAlbumFaceData.FaceData, position: Int) {
        val current = question ?: return
        callback?.invoke(current, faceData, position)
    }

    fun attachTo(parent: ViewGroup) {
        parent.addView(container)
    }

    fun detachFrom(parent: ViewGroup) {
        parent.removeView(container)
    }

    fun getQuestion(): CloudDriveMelvoNorQuestion? = question

    fun isShowing(): Boolean = container.visibility == View.VISIBLE

    /**
     * Reapplies resource colors; the divider then uses a theme color instead of its fixed initial
     * one.
     */
    fun updateTheme() {
        questionTitleView.setTextColor(ResourceUtil.getColor("Text_Grey2"))
        dividerView.setBackgroundColor(ResourceUtil.getColor("Default_Black5"))
    }

    fun setClickable(clickable: Boolean) {
        this.clickable = clickable
        adapter?.setClickEnabled(clickable)
    }

    fun setDividerHidden(hidden: Boolean) {
        dividerView.visibility = if (hidden) View.GONE else View.VISIBLE
    }

    fun show() {
        container.visibility = View.VISIBLE
    }

    fun setFaceData(
        faceDataList: List<CloudDriveAlbumFaceData.FaceData>,
        selectedFace: CloudDriveAlbumFaceData.FaceData?
    ) {
        // A new adapter on every call starts with no selection, so the selection is reapplied
        // below.
        adapter = FaceListAdapter(faceDataList, ::onFaceSelected)
        recyclerView.adapter = adapter
        adapter?.setClickEnabled(clickable)
        if (selectedFace == null) {
            return
        }

        // Faces are matched by groupId, not by object identity; a face absent from the list leaves
        // nothing selected.
        val selectedIndex = faceDataList.indexOfFirst { it.groupId == selectedFace.groupId }
        if (selectedIndex != -1) {
            adapter?.selectItem(selectedIndex)
        }
    }

    fun bindQuestion(
        newQuestion: CloudDriveMelvoNorQuestion,
        faceDataList: List<CloudDriveAlbumFaceData.FaceData>?,
        selectedFace: CloudDriveAlbumFaceData.FaceData?
    ) {
        // Rebuild when the id or title differs; on the first call question is null, so this is
        // true unless the new id and title are both null.
        val shouldUpdateUi =
            this.question?.qId != newQuestion.qId || this.question?.questionTitle != newQuestion.questionTitle
        if (shouldUpdateUi) {
            this.question = newQuestion
            questionTitleView.text = newQuestion.questionTitle
        }

        // A null list keeps the current faces if the question is unchanged; for a changed question
        // it installs an empty list, which shows the adapter's placeholders.
        if (faceDataList != null) {
            setFaceData(faceDataList, selectedFace)
        } else if (shouldUpdateUi) {
            setFaceData(emptyList(), selectedFace)
        }
    }
}
