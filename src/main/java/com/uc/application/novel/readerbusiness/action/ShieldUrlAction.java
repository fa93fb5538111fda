/*
 * Sends a search query built from the current book to the VIP service's jsCallNative under
 * kkframenew_novel_reader, with the current chapter url attached when it is known.
 */
package com.uc.application.novel.readerbusiness.action;

import android.text.TextUtils;

import com.norveza.android.reader.bean.ReadBookInfo;
import com.uc.application.novel.adapter.NovelSDKEngine;

import java.util.HashMap;

import reader.business.ReaderBusinessController;

public class ShieldUrlAction extends ReaderAction {
    public ShieldUrlAction(ReaderBusinessController readerBusinessController) {
        super(readerBusinessController);
    }

    @Override
    public void execute(Object obj) {
        ReaderBusinessController readerBusinessController = this.reader;
        if (readerBusinessController != null) {
            if (readerBusinessController.getReadBookInfo() == null) {
                return;
            }
            ReadBookInfo readBookInfo = this.reader.getReadBookInfo();
            String name = readBookInfo.getBookName();
            String author = readBookInfo.getAuthor();
            String chapterUrl = "";
            // The url stays empty when there is no current chapter or it has no url, and the map
            // is then sent with no entry.
            if (readBookInfo.getCurChapter() != null && !TextUtils.isEmpty(readBookInfo.getCurChapter().getChapterUrl())) {
                chapterUrl = readBookInfo.getCurChapter().getChapterUrl();
            }
            // The query is the name, a space, the author, a space and a fixed keyword; a null name
            // or author becomes the text null through string concatenation.
            String query = name + " " + author + " 小说";
            HashMap map = new HashMap();
            if (!TextUtils.isEmpty(chapterUrl)) {
                map.put("novel_shield_url", chapterUrl);
            }
            NovelSDKEngine.getInstance().getVipService().jsCallNative(query, "kkframenew_novel_reader", map);
        }
    }
}
