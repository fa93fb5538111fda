/*
 * Negative (left) button handler of the post-guide dialog. On click it sets the guide's no-action
 * counter back to 0; PublishPostGuideShowTask raises that same counter each time the dialog is
 * shown. It then routes to the button's deeplink if there is one and reports a click with the
 * button text and book parameters. Unlike the positive button, it does not call onExitReader.
 */
package novel.publishguide;

import android.content.DialogInterface;
import android.text.TextUtils;

import com.bravadex.android.templates.data.Books;
import com.norveza.platform.framework.api.router.RouterApi;
import com.uc.application.novel.model.domain.QuavaNex;

import java.util.HashMap;

import app.service.api.EventService;
import locator.ServiceLocator;
import gv2.PreferenceManager2;

class PublishPostGuideLeftButtonListener implements DialogInterface.OnClickListener {
    final ReadingNotesGuide readingNotesGuide;
    final String deeplink;
    final String buttonText;
    final QuavaNex quavaNex;
    final Books books;

    PublishPostGuideLeftButtonListener(ReadingNotesGuide readingNotesGuide, String str, String str2, QuavaNex quavaNex, Books books) {
        this.readingNotesGuide = readingNotesGuide;
        this.deeplink = str;
        this.buttonText = str2;
        this.quavaNex = quavaNex;
        this.books = books;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialogInterface, int i) {
        ReadingNotesGuide readingNotesGuide = this.readingNotesGuide;
        // 重置弹窗展示次数
        PreferenceManager2.getPreferences("novel").putInt(readingNotesGuide.buildNoActionKey(), 0);
        String deeplink = this.deeplink;
        // A null or empty deeplink skips routing, but the click is still tracked.
        if (!TextUtils.isEmpty(deeplink)) {
            ServiceLocator.getApi(RouterApi.class).route(deeplink);
        }
        EventService eventService = ServiceLocator.getService(EventService.class);
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("button_text", this.buttonText);
        BookParamUtils.fillBookParams(hashMap, this.quavaNex, this.books);
        eventService.trackClick("page_main", "page_main", "page_main_quit_reader_go2post_wnd_left_button_clk", hashMap);
    }
}
