/*
 * Sends tracking events for the comic drama button on the reading page: reportClick sends clicks
 * and reportExposure sends exposures. Each one builds a string map of the video's id and title
 * plus the book's base stat params. It packs that map with fixed labels into a NovelShareInfo and
 * hands it to the novel SDK page service.
 */
package app.zenrobex;

import com.norveza.novel.platform.reader.ReaderStatUtils;
import com.uc.application.novel.adapter.NovelSDKEngine;

import java.util.HashMap;
import java.util.Map;

import videolist.VideoCard;

import auth.sms.NovelShareInfo;

import reader.business.ReaderBusinessController;

public class ComicDramaStats {
    /**
     * Here the builder's fields carry stat labels, not book data. Callers pass the event name as
     * bookTitle, the page as chapterTitle, the control as chapterId and the action as coverUrl,
     * for example "comicdrama_btn_clk", "page_read", "comicdrama_btn" and "clk".
     */
    private static NovelShareInfo buildRecord(String bookTitle, String chapterTitle, String chapterId, String coverUrl, Map<String, String> map) {
        NovelShareInfo.Builder builder = new NovelShareInfo.Builder();
        builder.setBookId("page_read");
        builder.setBookTitle(bookTitle);
        builder.setChapterTitle(chapterTitle);
        builder.setChapterId(chapterId);
        builder.setCoverUrl(coverUrl);
        builder.setAuthor("kknovel");
        builder.setExtras(map);
        return new NovelShareInfo(builder);
    }

    private static void fillVideoParams(Map<String, String> map, ReaderBusinessController readerBusinessController, VideoCard videoCard) {
        if (readerBusinessController == null || videoCard == null) {
            return;
        }
        map.put("novel_video_id", videoCard.getNovelVideoId());
        map.put("video_name", videoCard.getTitle());
        if (readerBusinessController.getReadBookInfo() != null) {
            // The base params are added after the video keys, so a base key with the same name
            // replaces the video value.
            map.putAll(ReaderStatUtils.buildBaseStatParams(readerBusinessController.getReadBookInfo()));
        }
    }

    public static void reportClick(ReaderBusinessController readerBusinessController, VideoCard videoCard) {
        // The null check is repeated here because fillVideoParams only skips filling the map;
        // without this check an event with an empty map would still be sent.
        if (readerBusinessController == null || videoCard == null) {
            return;
        }
        HashMap<String, String> hashMap = new HashMap<>();
        fillVideoParams(hashMap, readerBusinessController, videoCard);
        NovelSDKEngine.getInstance().getPageService().trackClick(buildRecord("comicdrama_btn_clk", "page_read", "comicdrama_btn", "clk", hashMap));
    }

    public static void reportExposure(ReaderBusinessController readerBusinessController, VideoCard videoCard) {
        if (readerBusinessController == null || videoCard == null) {
            return;
        }
        HashMap<String, String> hashMap = new HashMap<>();
        fillVideoParams(hashMap, readerBusinessController, videoCard);
        NovelSDKEngine.getInstance().getPageService().trackExpose(buildRecord("comicdrama_btn_exp", "page_read", "comicdrama_btn", "exp", hashMap));
    }
}
