/*
 * Opens a comment editor for the paragraph where a long-press text selection ends, then reports
 * the click. The selection helper comes in as the execute argument. The code reads the selection,
 * clears it from the screen, looks up the paragraph through the reader presenter, fills a
 * CommentRequest and shows it.
 */
package com.uc.application.novel.readerbusiness.action

import android.text.TextUtils
import com.bravadex.android.readsdk.bean.SdkSelectionInfo
import com.bravadex.android.readsdk.select.LongPressSelectHelper
import com.norveza.android.reader.bean.ReadBookInfo
import com.norveza.novel.platform.reader.business.paragraph.bean.ParagraphInfo
import app.comment.show
import app.comment.CommentRequest
import reader.business.ReaderBusinessController
import novel.reader.report.DalmeRiaReporter

class LongPressCommentAction(reader: ReaderBusinessController) : ReaderAction(reader) {
    override fun execute(arg: Any?) {
        val controller = reader
        // Without a reader and presenter there is no way to look up the paragraph, so the action
        // does nothing.
        if (controller.getReader() == null || controller.getReader().getPresenter() == null) {
            return
        }
        // Any other argument, including null, is ignored.
        if (arg is LongPressSelectHelper) {
            val helper = arg as LongPressSelectHelper
            var selectionInfo: SdkSelectionInfo? = null
            // Mode 1 takes the paragraph-wide selection, and every other mode takes the plain
            // selection.
            if (helper.getSelectMode() == 1) {
                selectionInfo = helper.getParagraphSelection()
            } else {
                selectionInfo = helper.getSelection()
            }
            // The selection is cleared before the paragraph check, so it disappears even when no
            // editor opens.
            helper.clearSelection()
            val bookID: String? = controller.getReader().getBookId()
            // The end offset is used for the lookup, so a selection spanning two paragraphs is
            // attached to the one where it ends.
            val paragraphInfo: ParagraphInfo? = controller.getReader().getPresenter().getParagraphInfo(
                    selectionInfo!!.getChapterIndex(),
                    selectionInfo.getEndOffset()
            )
            // A missing paragraph or an empty id stops here, before any report is sent.
            if (paragraphInfo == null || TextUtils.isEmpty(paragraphInfo.getParagraphId())) {
                return
            }
            val chapterId: String? = paragraphInfo.getChapter().chapterId
            val paragraphId: String = paragraphInfo.getParagraphId()
            val selectedText: String? = selectionInfo.getContent()
            val readBookInfo: ReadBookInfo? = controller.getReadBookInfo()
            val spec = CommentRequest()
            spec.setBookId(bookID)
            spec.setChapterId(chapterId)
            spec.setParagraphId(paragraphId)
            spec.setContent(selectedText)
            // With no comment, reply or nickname set, the request is a new top-level comment that
            // quotes the selected text.
            spec.setShowKeyboard(false)
            spec.setCommentId(null)
            spec.setReplyId(null)
            spec.setReplyNickname(null)
            spec.setReadBookInfo(readBookInfo)
            show(spec, true)
            val info: ReadBookInfo? = controller.getReadBookInfo()
            val params: MutableMap<String, String?> = HashMap<String, String?>()
            params.put("para_id", paragraphId)
            DalmeRiaReporter.addSpmParams(params, "long_press_menu_comment", "clk")
            DalmeRiaReporter.reportReadEventWithClick(
                    info, "long_press_menu_comment_clk", params
            )
        }
    }
}
