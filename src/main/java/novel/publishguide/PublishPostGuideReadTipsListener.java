/*
 * Click handler with the same steps as PublishPostGuideReadTipsDismissListener. It passes 0 and
 * the tips deeplink to ReadingNotesGuide.onExitReader and dismisses the dialog. It then reports a
 * click under "quit_reader_go2post_wnd_confirm_clk" with only button_name in the map. The stored
 * Books is passed through to onExitReader, but no book parameters are added to the event.
 */
package novel.publishguide;

import android.content.DialogInterface;

import com.bravadex.android.templates.data.Books;
import com.norveza.platform.community.quark.publish.guide.pre.PublishPostGuideReadTips;
import com.uc.application.novel.model.domain.QuavaNex;

import java.util.HashMap;

import app.service.api.EventService;
import locator.ServiceLocator;

class PublishPostGuideReadTipsListener implements DialogInterface.OnClickListener {
    final ReadingNotesGuide readingNotesGuide;
    final PublishPostGuideReadTips readTips;
    final QuavaNex quavaNex;
    final Books books;
    final String buttonName;

    PublishPostGuideReadTipsListener(ReadingNotesGuide readingNotesGuide, PublishPostGuideReadTips publishPostGuideReadTips, QuavaNex quavaNex, Books books, String str) {
        this.readingNotesGuide = readingNotesGuide;
        this.readTips = publishPostGuideReadTips;
        this.quavaNex = quavaNex;
        this.books = books;
        this.buttonName = str;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialogInterface, int i) {
        String deeplink = this.readTips.getDeeplink();
        QuavaNex quavaNex = this.quavaNex;
        ReadingNotesGuide.onExitReader(this.readingNotesGuide, 0, deeplink, quavaNex, this.books, "");
        // Dismisses only after onExitReader returns; if that call throws, the dialog stays open
        // and no event is sent.
        dialogInterface.dismiss();
        EventService eventService = ServiceLocator.getService(EventService.class);
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("button_name", this.buttonName);
        eventService.trackClick("page_main", "page_main", "quit_reader_go2post_wnd_confirm_clk", hashMap);
    }
}
