/*
 * Click handler for a read-tips dialog. It calls ReadingNotesGuide.onExitReader with 0 and the
 * deeplink read from the tips object at click time, then dismisses the dialog. It then reports a
 * click with the button name. The event id has no "page_main_" prefix, and book parameters are not
 * added even though the book models are stored.
 */
package novel.publishguide;

import android.content.DialogInterface;

import com.bravadex.android.templates.data.Books;
import com.norveza.platform.community.quark.publish.guide.pre.PublishPostGuideReadTips;
import com.uc.application.novel.model.domain.QuavaNex;

import java.util.HashMap;

import app.service.api.EventService;
import locator.ServiceLocator;

class PublishPostGuideReadTipsDismissListener implements DialogInterface.OnClickListener {
    final ReadingNotesGuide readingNotesGuide;
    final PublishPostGuideReadTips readTips;
    final QuavaNex quavaNex;
    final Books books;
    final String buttonName;

    PublishPostGuideReadTipsDismissListener(ReadingNotesGuide readingNotesGuide, PublishPostGuideReadTips publishPostGuideReadTips, QuavaNex quavaNex, Books books, String str) {
        this.readingNotesGuide = readingNotesGuide;
        this.readTips = publishPostGuideReadTips;
        this.quavaNex = quavaNex;
        this.books = books;
        this.buttonName = str;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialogInterface, int i) {
        // The deeplink is read when the click happens, so later changes to the tips object are
        // picked up.
        String deeplink = this.readTips.getDeeplink();
        QuavaNex quavaNex = this.quavaNex;
        ReadingNotesGuide.onExitReader(this.readingNotesGuide, 0, deeplink, quavaNex, this.books, "");
        // Dismissal comes after onExitReader, so that call runs while the dialog is still showing.
        dialogInterface.dismiss();
        EventService eventService = ServiceLocator.getService(EventService.class);
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("button_name", this.buttonName);
        eventService.trackClick("page_main", "page_main", "quit_reader_go2post_wnd_confirm_clk", hashMap);
    }
}
