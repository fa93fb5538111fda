package com.uc.application.novel.util;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.uc.application.novel.base.NovelEncryptMethod;
import com.uc.application.novel.model.domain.Book;
import com.uc.application.novel.model.domain.QuavaNex;
import com.uc.application.novel.model.domain.TelvoViaItem;
import com.uc.application.novel.model.domain.NovelReadingProgress;
import com.uc.application.novel.model.domain.ShelfItem;
import com.uc.application.novel.model.manager.BookShelfManager;
import com.uc.application.novel.model.manager.QuavaNexManager;
import com.uc.application.novel.model.manager.ShelfPositionRecorder;
import com.uc.application.novel.model.mechanism.Threads;
import com.uc.application.novel.model.usecase.AddShelfUseCase;
import com.uc.application.novel.netservice.model.QuavaNexDetailResponse;

import app.bookshelf.BookShelfItemsKt;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import codec.HashUtil;

import quark.novel.util.NovelCryptoUtils;
import quark.novel.util.ByteDecoder;

import org.json.JSONException;
import org.json.JSONObject;

import util.StringUtils2;

import group.BookGroup;

import login.LoginManager;

public class NovelUtils {

    private static long shelfPositionCounter;

    public static final int defaultType = 0;

    static {
        new DecimalFormat("0.0%");
    }

    public static void mergeShelfItems(List<ShelfItem> list, final List<ShelfItem> list2) {
        if (list != null && !list.isEmpty() && list2 != null && !list2.isEmpty()) {
            final ArrayList arrayList = new ArrayList(list2);
            // Append every item of the first list whose id is not yet present
            for (int i = 0; i < list.size(); i++) {
                ShelfItem shelfItem = list.get(i);
                int index = -1;
                if (!arrayList.isEmpty() && shelfItem != null) {
                    for (int k = 0; k < arrayList.size(); k++) {
                        if (arrayList.get(k) != null && ((ShelfItem) arrayList.get(k)).getId() == shelfItem.getId()) {
                            index = k;
                            break;
                        }
                    }
                }
                if (index == -1) {
                    arrayList.add(list.get(i));
                }
            }
            Threads.runInSingleThread(new ShelfPositionSorter(arrayList));
        }
    }

    public static QuavaNex parseBookFromJson(String str) {
        QuavaNex quavaNex = null;
        if (!StringUtils2.isEmpty(str)) {
            try {
                JSONObject jSONObject = new JSONObject(str);
                String optString = jSONObject.optString("book_id");
                String optString2 = jSONObject.optString("book_name");
                String optString3 = jSONObject.optString("author_name");
                if (!TextUtils.isEmpty(optString) && !TextUtils.isEmpty(optString2) && !TextUtils.isEmpty(optString3)) {
                    QuavaNex book = QuavaNexManager.getInstance().getBookForUser(optString);
                    if (book == null) {
                        book = new QuavaNex();
                    }
                    book.setBookId(optString);
                    book.setTitle(optString2);
                    book.setAuthor(optString3);
                    book.setUserId(LoginManager.getAccount().getUserId());
                    if (jSONObject.has("source_book_id")) {
                        book.setSourceBookId(jSONObject.optString("source_book_id"));
                    }
                    if (jSONObject.has("cover_url")) {
                        book.setCover(jSONObject.optString("cover_url"));
                    }
                    if (jSONObject.has("cp_name")) {
                        book.setCpName(jSONObject.optString("cp_name"));
                    }
                    if (jSONObject.has("")) {
                        book.setCpId(jSONObject.optString(""));
                    }
                    if (jSONObject.has("from")) {
                        book.setBookFrom(jSONObject.optString("from"));
                    }
                    if (jSONObject.has("introduction")) {
                        book.setIntro(jSONObject.optString("introduction"));
                    }
                    if (jSONObject.has("tag")) {
                        book.setTag(jSONObject.optString("tag"));
                    }
                    if (jSONObject.has("score")) {
                        book.setScore(jSONObject.optString("score"));
                    }
                    if (jSONObject.has("read")) {
                        book.setRead(jSONObject.optString("read"));
                    }
                    if (jSONObject.has("word_count")) {
                        book.setWordCount(jSONObject.optString("word_count"));
                    }
                    if (jSONObject.has("corner_tag")) {
                        book.setCornerTag(jSONObject.optString("corner_tag"));
                    }
                    if (jSONObject.has("css")) {
                        book.setCss(jSONObject.optString("css"));
                    }
                    if (jSONObject.has("pay_mode")) {
                        book.setPayMode(jSONObject.optInt("pay_mode"));
                    }
                    if (jSONObject.has("price")) {
                        book.setPrice((float) jSONObject.optDouble("price"));
                    }
                    if (jSONObject.has("is_buy")) {
                        book.setPaid(jSONObject.optBoolean("is_buy"));
                    }
                    if (jSONObject.has("lastAccessTime")) {
                        book.setLastAccessTime(jSONObject.optLong("lastAccessTime"));
                    }
                    if (jSONObject.has("hide")) {
                        book.setIsHide(jSONObject.optInt("hide", 0));
                    }
                    if (jSONObject.has("is_open")) {
                        book.setIsOpen(jSONObject.optInt("is_open", 1));
                    }
                    if (jSONObject.has("forbiddenTts")) {
                        book.setForbiddenTts(jSONObject.optInt("forbiddenTts", 0));
                    }
                    if (jSONObject.has("readType")) {
                        book.setReadType(jSONObject.optInt("readType"));
                    }
                    book.setId(Book.generateId(LoginManager.getAccount().getUserId(), optString, book.getReadType()));
                    boolean equals = "true".equals(jSONObject.optString("trial_read_enabled"));
                    int optInt = jSONObject.optInt("is_epub");
                    if (equals) {
                        book.setType(optInt == 1 ? 39 : 23);
                    } else {
                        book.setType(optInt == 1 ? 7 : 4);
                    }
                    if (jSONObject.has("sourceType")) {
                        int optInt2 = jSONObject.optInt("sourceType", -1);
                        if (optInt2 != -1) {
                            book.setSourceType(optInt2);
                        }
                    }
                    if (jSONObject.has("state")) {
                        int optInt3 = jSONObject.optInt("state", -1);
                        if (optInt3 != -1) {
                            book.setState(optInt3);
                        }
                    }
                    if (jSONObject.has("")) {
                        int optInt4 = jSONObject.optInt("");
                        book.setDisType(optInt4);
                        if (optInt4 == 1) {
                            book.setPayMode(-1);
                        }
                    }
                    if (jSONObject.has("")) {
                        String optString4;
                        if (!StringUtils2.isEqual(jSONObject.optString(""), "")) {
                            optString4 = "0";
                        } else {
                            optString4 = "1";
                        }
                        book.setAdvBookType(NovelCryptoUtils.encryptSegment(optString, optString4));
                    }
                    if (jSONObject.has("is_vip_monthly")) {
                        book.setMontylyBookType(NovelCryptoUtils.encryptSegment(optString, jSONObject.optString("is_vip_monthly", "0")));
                    }
                    if (jSONObject.has("ttsSpeakerInfos")) {
                        try {
                            book.setAudioSpeakInfoList(JSON.parseArray(jSONObject.optJSONArray("ttsSpeakerInfos").toString(), QuavaNexDetailResponse.AudioSpeakInfo.class));
                        } catch (Exception e) {
                        }
                    }
                    if (jSONObject.has("replyNum")) {
                        book.setReplyPeopleNum(jSONObject.optInt("replyNum"));
                    }
                    if (jSONObject.has("tags")) {
                        try {
                            book.setTagsInfoList(JSON.parseArray(jSONObject.optJSONArray("tags").toString(), QuavaNexDetailResponse.TagsInfo.class));
                        } catch (Exception e2) {
                        }
                    }
                    quavaNex = book;
                }
                if (quavaNex != null) {
                    JSONObject optJSONObject = jSONObject.optJSONObject("first_chapter");
                    if (!(optJSONObject == null || quavaNex.getReadingProgress() != null || StringUtils2.isEmpty(optJSONObject.optString("chapter_id")))) {
                        TelvoViaItem telvoViaItem = new TelvoViaItem();
                        telvoViaItem.setBookId(quavaNex.getBookId());
                        telvoViaItem.setSourceBookId(quavaNex.getSourceBookId());
                        telvoViaItem.setChapterId(optJSONObject.optString("chapter_id"));
                        telvoViaItem.setChapterName(optJSONObject.optString("chapter_name"));
                        telvoViaItem.setContentKey(optJSONObject.optString("chapter_id"));
                        telvoViaItem.setCDNUrl(optJSONObject.optString("chapter_id"));
                        telvoViaItem.setUpdateTime(StringUtils2.parseLong(optJSONObject.optString("update_time"), 0L));
                        NovelReadingProgress novelReadingProgress = new NovelReadingProgress();
                        novelReadingProgress.setUserId(LoginManager.getAccount().getUserId());
                        novelReadingProgress.setChapterId(telvoViaItem.getChapterId());
                        novelReadingProgress.setChapterName(telvoViaItem.getChapterName());
                        novelReadingProgress.setContentKey(telvoViaItem.getContentKey());
                        novelReadingProgress.setCDNUrl(telvoViaItem.getCDNUrl());
                        novelReadingProgress.setItemIndex(telvoViaItem.getItemIndex());
                        novelReadingProgress.setShortCtUrl(telvoViaItem.getShortContentUrl());
                        novelReadingProgress.setReadingIndex(telvoViaItem.getReadingIndex());
                        novelReadingProgress.setCatalogItemType(telvoViaItem.getCatalogItemType());
                        novelReadingProgress.setChapterPrice(telvoViaItem.getChapterPrice());
                        quavaNex.setLastReadingChapter(novelReadingProgress);
                    }
                }
            } catch (JSONException e3) {
            }
        }
        return quavaNex;
    }

    public static String sourceTypeName(int i) {
        if (i == 4 || i == 7) {
            return "";
        }
        if (i == 2) {
            return "web";
        }
        if (i == 3 || i == 6) {
            return "local";
        }
        if (i == 23) {
            return "";
        }
        if (i == 39) {
            return "norveza_epub_trial";
        }
        if (i == 66) {
            return "cloud_alvania";
        }
        if (i == 81) {
            return "himalaya";
        }
        if (i == 97) {
            return "short_story";
        }
        if (i == 98) {
            return "podcast";
        }
        if (i == 115) {
            return "comic_video";
        }
        return null;
    }

    public static long nextShelfPosition() {
        if (shelfPositionCounter == 0) {
            shelfPositionCounter = BookShelfManager.getInstance().maxLuid();
        }
        shelfPositionCounter++;
        return shelfPositionCounter;
    }

    public static StateListDrawable createColorStateDrawable(int i, int i2) {
        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(new int[]{16842919}, new ColorDrawable(i2));
        stateListDrawable.addState(new int[0], new ColorDrawable(i));
        return stateListDrawable;
    }

    public static String encryptString(String str) {
        if (StringUtils2.isEmpty(str)) {
            return "";
        }
        String str2 = "";
        try {
            byte[] decoded = ByteDecoder.decode(str.getBytes("utf-8"), 0);
            byte[] decrypted = novelservice.LoginManager.getEncryptor().decryptBytes(decoded, NovelEncryptMethod.M8);
            return decrypted == null ? str2 : new String(decrypted);
        } catch (Exception e) {
            return str2;
        }
    }

    public static int getFileTypeByName(String str) {
        if (StringUtils2.isEmpty(str)) {
            return -1;
        }
        String lowerCase = str.toLowerCase();
        if (lowerCase.endsWith(".txt")) {
            return 3;
        }
        if (lowerCase.endsWith(".sqnovel")) {
            return 4;
        }
        if (lowerCase.endsWith(".epub")) {
            return 6;
        }
        return -1;
    }

    public static JSONObject progressToJson(NovelReadingProgress novelReadingProgress) throws JSONException {
        if (novelReadingProgress == null) {
            return null;
        }
        JSONObject jSONObject = new JSONObject();
        jSONObject.put("", novelReadingProgress.getChapterId());
        jSONObject.put("cname", novelReadingProgress.getChapterName());
        jSONObject.put("contentkey", novelReadingProgress.getContentKey());
        jSONObject.put("", novelReadingProgress.getCDNUrl());
        return jSONObject;
    }

    public static String base64Encode(String str) {
        if (!TextUtils.isEmpty(str)) {
            return HashUtil.encode(str.getBytes());
        }
        return "";
    }

    public static void expandGroupInShelf(List<Object> list, final BookGroup bookGroup, List<ShelfItem> list2) {
        if (list != null && !list.isEmpty() && bookGroup != null && list2 != null && !list2.isEmpty()) {
            ArrayList arrayList = new ArrayList();
            for (Object obj : list) {
                if (!(obj instanceof BookGroup) || !TextUtils.equals(((BookGroup) obj).getGroupId(), bookGroup.getGroupId())) {
                    if (obj instanceof ShelfItem) {
                        arrayList.add((ShelfItem) obj);
                    } else if (obj instanceof BookGroup) {
                        List<ShelfItem> groupItems = ((BookGroup) obj).getItems();
                        if (groupItems.size() > 0) {
                            arrayList.addAll(groupItems);
                        }
                    }
                } else {
                    arrayList.addAll(list2);
                }
            }
            Threads.runInSingleThread(new ShelfPositionSorter(arrayList));
        }
    }

    public static void moveShelfItem(final List<?> list, final int toIndex, final int fromIndex) {
        if (list != null && !list.isEmpty() && toIndex >= 0 && toIndex < list.size() && fromIndex >= 0 && fromIndex < list.size() && toIndex != fromIndex) {
            Threads.runInSingleThread(new Runnable() {
                @Override
                public void run() {
                    ArrayList arrayList = new ArrayList();
                    int index = fromIndex;
                    long shelfPosition = ((ShelfItem) list.get(index)).getShelfPosition();
                    if (index < toIndex) {
                        while (index < toIndex) {
                            int next = index + 1;
                            ShelfItem shelfItem2 = (ShelfItem) list.get(next);
                            ShelfItem shelfItem3 = (ShelfItem) list.get(index);
                            shelfItem3.setShelfPosition(shelfItem2.getShelfPosition());
                            shelfItem3.setLastOptTime(System.currentTimeMillis());
                            arrayList.add(shelfItem3);
                            ShelfPositionRecorder.record("drag_old_style", shelfItem3.getTitle(), shelfItem3.getShelfPosition());
                            index = next;
                        }
                    } else {
                        for (; index > toIndex; index--) {
                            ShelfItem shelfItem4 = (ShelfItem) list.get(index - 1);
                            ShelfItem shelfItem5 = (ShelfItem) list.get(index);
                            shelfItem5.setShelfPosition(shelfItem4.getShelfPosition());
                            shelfItem5.setLastOptTime(System.currentTimeMillis());
                            arrayList.add(shelfItem5);
                            ShelfPositionRecorder.record("drag_old_style", shelfItem5.getTitle(), shelfItem5.getShelfPosition());
                        }
                    }
                    ShelfItem shelfItem6 = (ShelfItem) list.get(toIndex);
                    shelfItem6.setShelfPosition(shelfPosition);
                    shelfItem6.setLastOptTime(System.currentTimeMillis());
                    arrayList.add(shelfItem6);
                    ShelfPositionRecorder.record("drag_old_style", shelfItem6.getTitle(), shelfItem6.getShelfPosition());
                    BookShelfManager.getInstance().suspendSync();
                    AddShelfUseCase.Builder builder = new AddShelfUseCase.Builder();
                    builder.setFrom("shelf_drag");
                    builder.withoutToast();
                    new AddShelfUseCase(builder).addItems(arrayList, false);
                    BookShelfManager.getInstance().resumeSync();
                    BookShelfManager.getInstance().refreshDefaultShelf();
                }
            });
        }
    }

    public static void moveShelfEntry(List<Object> list, int toIndex, int fromIndex) {
        if (list != null && !list.isEmpty() && toIndex >= 0 && toIndex < list.size() && fromIndex >= 0 && fromIndex < list.size() && toIndex != fromIndex) {
            int i3 = 0;
            while (true) {
                if (i3 >= list.size()) {
                    moveShelfItem(list, toIndex, fromIndex);
                    return;
                } else if (list.get(i3) instanceof BookGroup) {
                    Threads.runInSingleThread(new ShelfPositionSorter(BookShelfItemsKt.ungroupAll2(list)));
                    return;
                } else {
                    i3++;
                }
            }
        }
    }
}
