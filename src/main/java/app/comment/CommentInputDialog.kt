/*
 * Hosts a paragraph comment input view in a dialog and keeps it in step with the skin. The
 * constructor builds the view, binds the request, sets this dialog as its UI callback, schedules
 * clearInput and applies the theme once. Skin listening follows window attachment: it is
 * registered on attach and removed on detach. Showing logs an exposure event, dismissing saves a
 * draft first, and publish refreshes reach the paragraph comment service only when reporting is
 * enabled.
 */
package app.comment

import android.content.Context
import com.norveza.platform.skin.SkinHelper
import com.uc.application.novel.readerbusiness.dalmeria.comment.ParagraphCommentInputView
import com.alrivik.ui.prodialog.BaseProDialog
import com.ucweb.common.util.thread.ThreadManager
import novel.reader.report.DalmeRiaReporter
import com.norveza.novel.platform.reader.statistic.ReadReportHelper
import locator.ServiceLocator
import b60.SkinAware
import java.util.HashMap
import comment.CommentUiCallback

class CommentInputDialog(
    context: Context, private val commentInputParams: CommentRequest, private val reportEnabled: Boolean
) : BaseProDialog(context), CommentUiCallback, SkinAware {

    private lateinit var commentInputView: ParagraphCommentInputView

    companion object {
        // Resets the input view shortly after the dialog has been built
        private fun clearInput(dialog: CommentInputDialog) {
            dialog.commentInputView.show(null)
        }
    }

    init {
        commentInputView = ParagraphCommentInputView(SkinHelper.getSkinContext(this.context))
        val row = addNewRow()
        row.addView(commentInputView)
        commentInputView.bind(commentInputParams)
        commentInputView.setCommentUICallback(this)
        // Posted through the view's queue with a 100 ms delay, so it runs after the bind and
        // callback setup above.
        commentInputView.postDelayed({ clearInput(this) }, 100)
        onThemeChange()
    }

    override fun dismiss() {
        // The draft is saved before super.dismiss, while the view still belongs to the open
        // dialog.
        commentInputView.saveDraft()
        super.dismiss()
    }

    override fun onCommentPublished() {}

    override fun refreshParagraphComments(bookId: String?, chapterId: String?, paragraphId: String?) {
        if (this.reportEnabled) {
            ServiceLocator.get(ParagraphCommentService::class.java).onCommentPublished(bookId, chapterId, paragraphId)
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        SkinHelper.registerSkinListener(context, this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        SkinHelper.unregisterSkinListener(context, this)
    }

    override fun onThemeChange() {
        super<BaseProDialog>.onThemeChange()
        commentInputView.applyTheme()
    }

    override fun show() {
        super.show()
        val sparms: MutableMap<String, String> = HashMap()
        // A null paragraph id is sent as an empty string, so the para_id key is always present in
        // the report.
        sparms["para_id"] = commentInputParams.paragraphId ?: ""
        DalmeRiaReporter.addSpmParams(sparms, "comment_input_page", "expo")
        ReadReportHelper.reportEventWithBookAsync(
            "comment_input_page_expo", commentInputParams.reportInfo, HashMap(sparms)
        )
    }

     override fun refreshTheme(){
        // Defers onThemeChange by 100 ms through ThreadManager instead of running it at once.
        ThreadManager.postDelayed(2, { this.onThemeChange() }, 100)
    }

}
