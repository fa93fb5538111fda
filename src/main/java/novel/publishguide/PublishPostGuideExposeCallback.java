/*
 * Kotlin callback that PublishPostGuideShowTask sets as the barrage view's expose handler. Each
 * invocation reports one exposure event with has_danmu fixed at "1" plus the book parameters. The
 * constructor keeps only the book models.
 */
package novel.publishguide;

import com.bravadex.android.templates.data.Books;
import com.uc.application.novel.model.domain.QuavaNex;

import java.util.HashMap;

import kotlin.jvm.functions.Function0;

import app.service.api.EventService;
import locator.ServiceLocator;

class PublishPostGuideExposeCallback implements Function0 {
    final QuavaNex quavaNex;
    final Books books;

    PublishPostGuideExposeCallback(ReadingNotesGuide readingNotesGuide, QuavaNex quavaNex, Books books) {
        this.quavaNex = quavaNex;
        this.books = books;
    }

    @Override // kotlin.jvm.functions.Function0
    public Object invoke() {
        EventService eventService = ServiceLocator.getService(EventService.class);
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("has_danmu", "1");
        BookParamUtils.fillBookParams(hashMap, this.quavaNex, this.books);
        eventService.trackExposure("page_main", "page_main", "page_main_quit_reader_go2post_wnd_expose", hashMap);
        return null;
    }
}
