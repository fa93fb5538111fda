package app.api;

import com.norveza.controller.network.request.HttpRequest2;

/**
 * Request for one chapter's content; the chapter id it is made with is the content's address.
 */
public class ChapterContentRequest extends HttpRequest2<ChapterContentRequest> {

    public ChapterContentRequest(String chapterId) {
        super(chapterId);
    }
}
