/*
 * Shows the post-guide dialog from the pop data stored in OperationRegistry's serializer under
 * PublishGuidePopConfig.KEY. When data exists, it first records today's date and a has-shown flag,
 * and raises the no-action counter. It builds the dialog only if there are at least six post texts
 * and both buttons. It then needs a book name, taken from books or else from quavaNex's title. The
 * dialog holds a barrage view wired to the expose and item-click callbacks. The left button goes
 * to PublishPostGuideLeftButtonListener, which resets the counter, and the right button goes to
 * PublishPostGuideConfirmListener. Finally a left-button exposure event is sent.
 */
package novel.publishguide;

import android.content.Context;

import com.bravadex.android.templates.data.Books;
import com.norveza.platform.community.quark.publish.guide.pre.PublishPostGuideBarrageView;
import com.norveza.platform.community.quark.publish.guide.pre.pop.PublishPostGuidePopData;
import com.norveza.platform.framework.util.DateUtils2;
import com.norveza.platform.skin.SkinHelper;
import com.norveza.platform.widgets.dialog.DialogElementHolder;
import com.norveza.platform.widgets.dialog.PlatformDialog;
import com.uc.application.novel.model.domain.QuavaNex;

import app.community.skin.CommunitySkinScene;
import operation2.OperationRegistry;
import app.service.api.EventService;
import popconfig.PublishGuidePopConfig;
import resource.SkinContext;
import locator.ServiceLocator;
import gv2.PreferenceManager2;

import java.util.HashMap;

public final class PublishPostGuideShowTask implements Runnable {
    public final ReadingNotesGuide readingNotesGuide;
    public final Context context;
    public final QuavaNex quavaNex;
    public final Books books;

    public PublishPostGuideShowTask(ReadingNotesGuide readingNotesGuide, Context context, QuavaNex quavaNex, Books books) {
        this.readingNotesGuide = readingNotesGuide;
        this.context = context;
        this.quavaNex = quavaNex;
        this.books = books;
    }

    @Override // java.lang.Runnable
    public final void run() {
        ReadingNotesGuide readingNotesGuide = this.readingNotesGuide;
        PublishPostGuidePopData publishPostGuidePopData = (PublishPostGuidePopData) OperationRegistry.INSTANCE.getSerializer().load(PublishGuidePopConfig.KEY).getSecond();
        // With no stored pop data nothing happens: no counters change and no dialog appears.
        if (publishPostGuidePopData != null) {
            PreferenceManager2.getPreferences("novel").putString(readingNotesGuide.buildShowDateKey(), DateUtils2.today());
            PreferenceManager2.getPreferences("novel").putBoolean(readingNotesGuide.buildHasShowKey(), true);
            // Raises the counter by one, so a stored 2 becomes 3; the left button sets it back to
            // 0.
            int i = PreferenceManager2.getPreferences("novel").getInt(readingNotesGuide.buildNoActionKey(), 0) + 1;
            PreferenceManager2.getPreferences("novel").putInt(readingNotesGuide.buildNoActionKey(), i);
            // These checks run after the counters are saved, so data with only 5 post texts still
            // counts as a show even though no dialog is built.
            if (publishPostGuidePopData.getPostTextList() != null && publishPostGuidePopData.getPostTextList().size() >= 6 && publishPostGuidePopData.getLeftButton() != null && publishPostGuidePopData.getRightButton() != null) {
                QuavaNex quavaNex = this.quavaNex;
                Books books = this.books;
                String bookName;
                // The books name takes precedence over the quavaNex title. With both null it
                // returns after the counters were already updated.
                if (books == null) {
                    if (quavaNex == null) {
                        return;
                    }
                    bookName = quavaNex.getTitle();
                } else {
                    bookName = books.getBookName();
                }
                SkinHelper.SkinScene skinScene = CommunitySkinScene.skinProvider;
                Context context = this.context;
                // The barrage view is built with a skin context from the same context and scene
                // that the dialog builder uses below.
                SkinContext skinContext = SkinHelper.getOrCreateSkinContext(context, skinScene);
                PublishPostGuideBarrageView barrageView = new PublishPostGuideBarrageView(skinContext);
                barrageView.setOnViewExpose(new PublishPostGuideExposeCallback(readingNotesGuide, quavaNex, books));
                barrageView.bindData(bookName, publishPostGuidePopData);
                barrageView.setOnItemClick(new PublishPostGuideDanmuCallback(readingNotesGuide, quavaNex, books));
                PublishPostGuidePopData.ButtonInfo leftButton = publishPostGuidePopData.getLeftButton();
                PublishPostGuidePopData.ButtonInfo rightButton = publishPostGuidePopData.getRightButton();
                String text = leftButton.getText();
                String deeplink = leftButton.getDeeplink();
                String rightText = rightButton.getText();
                SkinContext orCreateSkinContext = SkinHelper.getOrCreateSkinContext(context, skinScene);
                PlatformDialog.Builder builder = new PlatformDialog.Builder(orCreateSkinContext);
                builder.setCustomView(barrageView);
                // Cancel is turned off on the builder and again on the returned holder, so the
                // dialog can only be left through its buttons.
                builder.setCancelable(false);
                builder.setTopMargin(0);
                builder.setMessageTopMargin(0);
                builder.setRequestCode(2202);
                // The left button is the negative button and the right button the positive one;
                // each listener gets the button's own text for tracking.
                builder.setNegativeButton(text, new PublishPostGuideLeftButtonListener(readingNotesGuide, deeplink, text, quavaNex, books));
                builder.setPositiveButton(rightText, new PublishPostGuideConfirmListener(readingNotesGuide, quavaNex, books, rightText));
                DialogElementHolder holder = builder.createHolderAndShow();
                holder.cancelable = false;
                // The view gets the live holder only after the dialog is shown, so it can refer to
                // its dialog.
                barrageView.setDialog(holder);
                EventService eventService = ServiceLocator.getService(EventService.class);
                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("button_text", text);
                BookParamUtils.fillBookParams(hashMap, quavaNex, books);
                // The exposure event carries only the left button's text; no event for the right
                // button is sent here.
                eventService.trackExposure("page_main", "page_main", "page_main_quit_reader_go2post_wnd_left_button_expose", hashMap);
            }
        }
    }
}
