/*
 * Opens the membership window for the current book with an entry name chosen from the menu item's
 * title. It needs the fast click check to pass, a HashMap argument, and a book with a non-empty
 * book id.
 */
package com.uc.application.novel.readerbusiness.action;

import android.text.TextUtils;

import com.norveza.platform.framework.util.ClickUtils;
import com.uc.application.novel.model.domain.QuavaNex;

import java.util.HashMap;

import app.config3.ConfigReader;
import novel.member.MemberWindowBuilder;
import reader.business.ReaderBusinessController;

public class ReaderMenuVipAction extends ReaderAction {
    public ReaderMenuVipAction(ReaderBusinessController readerBusinessController) {
        super(readerBusinessController);
    }

    @Override
    public void execute(Object obj) {
        if (!ClickUtils.isFastClick()) {
            return;
        }
        if (!(obj instanceof HashMap)) {
            return;
        }
        QuavaNex book = this.reader.getBook();
        if (book == null) {
            return;
        }
        if (TextUtils.isEmpty(book.getBookId())) {
            return;
        }
        String freeText = ConfigReader.getString("readerMenuVipTextFree", "");
        String monthlyText = ConfigReader.getString("readerMenuVipTextMonthly", "");
        // The map must contain a title, because toString is called on that value directly.
        String title = ((HashMap) obj).get("title").toString();
        String entry = "reader_top_menu_more";
        // An empty title keeps reader_top_menu_more. A title equal to the configured free text
        // gives reader_menu_top_ad_free, one equal to the monthly text gives
        // reader_menu_top_read_free, and any other gives reader_menu_top_read_sale.
        if (!TextUtils.isEmpty(title)) {
            if (title.equals(freeText)) {
                entry = "reader_menu_top_ad_free";
            } else {
                entry = title.equals(monthlyText) ? "reader_menu_top_read_free" : "reader_menu_top_read_sale";
            }
        }
        MemberWindowBuilder memberWindowBuilder = new MemberWindowBuilder();
        memberWindowBuilder.setEntry(entry);
        memberWindowBuilder.setBookId(book.getBookId());
        memberWindowBuilder.setBookSourceId(book.getSourceBookId());
        // Both the book id and the source book id are given to the builder before it is opened
        // with null.
        memberWindowBuilder.open(null);
    }
}
