/*
 * Positive-button handler for the post-guide dialog built in PublishPostGuideShowTask. It keeps
 * the guide, book model and button text from construction. On click it calls
 * ReadingNotesGuide.onExitReader with 1, an empty deeplink and empty text. It then reports a click
 * event carrying the button text and the book parameters.
 */
package novel.publishguide;

import android.content.DialogInterface;

import com.bravadex.android.templates.data.Books;
import com.uc.application.novel.model.domain.QuavaNex;

import java.util.HashMap;

import app.service.api.EventService;
import locator.ServiceLocator;

class PublishPostGuideConfirmListener implements DialogInterface.OnClickListener {
    final ReadingNotesGuide readingNotesGuide;
    final QuavaNex quavaNex;
    final Books books;
    final String buttonText;

    PublishPostGuideConfirmListener(ReadingNotesGuide readingNotesGuide, QuavaNex quavaNex, Books books, String str) {
        this.readingNotesGuide = readingNotesGuide;
        this.quavaNex = quavaNex;
        this.books = books;
        this.buttonText = str;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialogInterface, int i) {
        Books books = this.books;
        ReadingNotesGuide.onExitReader(this.readingNotesGuide, 1, "", this.quavaNex, books, "");
        EventService eventService = ServiceLocator.getService(EventService.class);
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("button_text", this.buttonText);
        // Book parameters go into the same map after button_text, so any key they share with it
        // would replace the button text.
        BookParamUtils.fillBookParams(hashMap, this.quavaNex, this.books);
        eventService.trackClick("page_main", "page_main", "page_main_quit_reader_go2post_wnd_confirm_clk", hashMap);
    }
}
