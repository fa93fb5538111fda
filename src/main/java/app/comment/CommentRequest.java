package app.comment;

import android.text.TextUtils;

import com.norveza.android.reader.bean.ReadBookInfo;

/**
 * What the paragraph comment panel is opened with: the book, chapter and paragraph, the
 * selected text, and for a reply the comment and reply ids and the nickname replied to. A request
 * with a comment id is a reply.
 */
public class CommentRequest {

    private String bookId;
    private String chapterId;
    private String paragraphId;
    private String content;
    private boolean showKeyboard;
    private String commentId;
    private String replyId;
    private String replyNickname;
    private ReadBookInfo readBookInfo;

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public String getChapterId() {
        return chapterId;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    public String getParagraphId() {
        return paragraphId;
    }

    public void setParagraphId(String paragraphId) {
        this.paragraphId = paragraphId;
    }

    /** The paragraph text the comment is about. */
    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public boolean isShowKeyboard() {
        return showKeyboard;
    }

    public void setShowKeyboard(boolean showKeyboard) {
        this.showKeyboard = showKeyboard;
    }

    public String getCommentId() {
        return commentId;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public String getReplyId() {
        return replyId;
    }

    public void setReplyId(String replyId) {
        this.replyId = replyId;
    }

    public String getReplyNickname() {
        return replyNickname;
    }

    public void setReplyNickname(String replyNickname) {
        this.replyNickname = replyNickname;
    }

    /** The nickname shown in the "reply to" hint. */
    public String getReplyToName() {
        return replyNickname;
    }

    public ReadBookInfo getReadBookInfo() {
        return readBookInfo;
    }

    public void setReadBookInfo(ReadBookInfo readBookInfo) {
        this.readBookInfo = readBookInfo;
    }

    /** The book the panel's statistics are reported for. */
    public ReadBookInfo getReportInfo() {
        return readBookInfo;
    }

    /** A reply to an existing comment rather than a new one. */
    public boolean isReply() {
        return !TextUtils.isEmpty(commentId);
    }

    /** A comment needs the book, chapter and paragraph it belongs to. */
    public boolean isValid() {
        return !TextUtils.isEmpty(bookId) && !TextUtils.isEmpty(chapterId) && !TextUtils.isEmpty(paragraphId);
    }
}
