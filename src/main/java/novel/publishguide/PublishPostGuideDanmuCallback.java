/*
 * Kotlin callback that PublishPostGuideShowTask registers as the barrage view's item-click
 * handler. It receives the tapped BarrageTextInfo and passes its text as the last argument of
 * ReadingNotesGuide.onExitReader, with 1 and an empty deeplink. It then reports a click event that
 * carries the barrage text under danmu_text plus the book parameters.
 */
package novel.publishguide;

import com.bravadex.android.templates.data.Books;
import com.norveza.platform.community.quark.publish.guide.pre.BarrageTextInfo;
import com.uc.application.novel.model.domain.QuavaNex;

import java.util.HashMap;

import kotlin.jvm.functions.Function1;
import app.service.api.EventService;
import locator.ServiceLocator;

class PublishPostGuideDanmuCallback implements Function1 {
    final ReadingNotesGuide readingNotesGuide;
    final QuavaNex quavaNex;
    final Books books;

    PublishPostGuideDanmuCallback(ReadingNotesGuide readingNotesGuide, QuavaNex quavaNex, Books books) {
        this.readingNotesGuide = readingNotesGuide;
        this.quavaNex = quavaNex;
        this.books = books;
    }

    @Override // kotlin.jvm.functions.Function1
    public Object invoke(Object obj) {
        // The argument must be a BarrageTextInfo; any other type throws ClassCastException, and
        // null fails on getText.
        BarrageTextInfo barrageTextInfo = (BarrageTextInfo) obj;
        String text = barrageTextInfo.getText();
        QuavaNex quavaNex = this.quavaNex;
        Books books = this.books;
        ReadingNotesGuide.onExitReader(this.readingNotesGuide, 1, "", quavaNex, books, text);
        String text2 = barrageTextInfo.getText();
        EventService eventService = ServiceLocator.getService(EventService.class);
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("danmu_text", text2);
        BookParamUtils.fillBookParams(hashMap, this.quavaNex, this.books);
        eventService.trackClick("page_main", "page_main", "page_main_quit_reader_go2post_wnd_danmu_clk", hashMap);
        // Returns null, so the caller receives no value from this callback.
        return null;
    }
}
