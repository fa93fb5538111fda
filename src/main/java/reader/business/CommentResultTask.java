/*
 * Turns a comment service result into a ReaderCommentResponse and passes it, with the raw code and
 * paragraph key, to the paragraph comment input view's submit-result dispatch. The comment
 * handlers post it to a thread, and run does all the work.
 */
package reader.business;

import com.norveza.novel.platform.reader.business.paragraph.comment.ReaderCommentResponse;
import com.uc.application.novel.readerbusiness.dalmeria.comment.ParagraphCommentInputView;

import java.util.Map;

import org.json.JSONObject;

import app.comment.CommentInputTarget;
import commentmodel.CommentResult;

public final class CommentResultTask implements Runnable {
    public final int code;
    public final CommentResult result;
    public final CommentInputTarget inputView;
    public final String paragraphKey;

    public CommentResultTask(int code, CommentResult commentResult, CommentInputTarget inputTarget, String str) {
        this.code = code;
        this.result = commentResult;
        this.inputView = inputTarget;
        this.paragraphKey = str;
    }

    @Override
    public final void run() {
        ReaderCommentResponse response = null;
        // A response is built only for code 0 with a non-null result; in any other case a null
        // response is dispatched together with the code.
        if (this.code == 0 && this.result != null) {
            response = new ReaderCommentResponse();
            response.setStatus(this.result.getStatus());
            response.setMessage(this.result.getMessage());
            Map<String, Object> extra = this.result.getExtraMap();
            // When an extra map is present, it is copied into a JSONObject and kept as the
            // original response JSON.
            if (extra != null) {
                response.setOriginRespJson(new JSONObject(extra));
            }
        }
        // A null input target makes the task do nothing beyond building the response.
        if (this.inputView != null) {
            ParagraphCommentInputView.dispatchSubmitResult(this.inputView.inputView, this.inputView.flag, response, this.code, this.paragraphKey);
        }
    }
}
