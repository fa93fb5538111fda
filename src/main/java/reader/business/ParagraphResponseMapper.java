/*
 * Converts a paragraph response into ChapterExtraInfo for a chapter load callback. On the success
 * code it copies each item's order id, paragraph id and comment count into a ParagraphInfo; on any
 * other code it forwards the code and message as a failure.
 */
package reader.business;

import com.bririlin.novelsdk.kmp.reader.model.ReaderParagraphItem;
import com.bririlin.novelsdk.kmp.reader.model.ReaderParagraphResponse;
import com.norveza.novel.platform.reader.business.chapter.ChapterExtraInfo;
import com.norveza.novel.platform.reader.business.paragraph.bean.ParagraphInfo;

import java.util.ArrayList;

import app.function.UnaryFunction;
import app.novel.loader.ChapterLoadCallback;
import kotlin.Unit;

public final class ParagraphResponseMapper implements UnaryFunction {
    public final ChapterLoadCallback callback;

    public ParagraphResponseMapper(ChapterLoadCallback callback) {
        this.callback = callback;
    }

    @Override
    public final Object invoke(Object obj) {
        ChapterExtraInfo extraInfo;
        ParagraphInfo paragraphInfo;
        ReaderParagraphResponse response = (ReaderParagraphResponse) obj;
        // 2000000 is the only code handled as success; every other value goes to onFailure.
        if (response.getCode() == 2000000) {
            extraInfo = new ChapterExtraInfo();
            extraInfo.setParagraphList(new ArrayList<>());
            // Missing data or a missing paragraph list still counts as success and yields an empty
            // list, so onChapterLoaded always receives a non-null list.
            if (!(response.getData() == null || response.getData().getParagraphs() == null)) {
                for (ReaderParagraphItem item : response.getData().getParagraphs()) {
                    paragraphInfo = new ParagraphInfo();
                    paragraphInfo.setOrderId(item.getOrderId());
                    paragraphInfo.setParagraphId(item.getParagraphId());
                    paragraphInfo.setCommentCount(item.getCommentCount());
                    extraInfo.getParagraphList().add(paragraphInfo);
                }
            }
            // With a null callback, the outcome is dropped silently in both branches.
            if (this.callback != null) {
                this.callback.onChapterLoaded(extraInfo);
            }
        } else if (this.callback != null) {
            this.callback.onFailure(response.getCode(), response.getMessage());
        }
        return Unit.INSTANCE;
    }
}
