/*
 * Runs when a completion arrives. It searches the current window stack from the top for a
 * DalmeRiaBusinessWindow whose reader shows the same book. If that reader has only audio windows
 * above it, the reader either drops its view or moves to the saved progress, and playback is
 * restored at once. Otherwise the presenter's book type is mapped to a source type, type 5 also
 * builds extra info, and an OpenReaderRunnable is posted 100 ms later to open a new reader.
 */
package com.uc.application.novel.readerbusiness.audio;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.bravadex.android.readsdk.api.Reader;
import com.bravadex.android.readsdk.bean.Bookmark;
import com.norveza.android.reader.bean.AuthorChapterInfo;
import com.norveza.android.reader.bean.BookProgressData;
import com.norveza.android.reader.bean.ReadBookInfo;
import com.norveza.novel.platform.reader.DalmeRia;
import com.uc.application.novel.framework.AbsNovelWindow;
import com.uc.application.novel.readerbusiness.DalmeRiaBusinessWindow;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.base.environment.windowmanager.WindowStack;
import com.ucweb.common.util.thread.ThreadManager;

import app.reader.webnovel.WebNovelDataParser;

import completion.CompleteListener;

import org.json.JSONException;
import org.json.JSONObject;

import reader.business.ReaderBusinessController;

 class ReaderRestoreCallback implements CompleteListener {

     final ReadBookInfo bookInfo;
     /**
      * True makes a matching open reader drop its view, and false moves that reader to bookInfo's
      * saved progress. The value is also passed on as OpenReaderRunnable's autoPlay.
      */
     final boolean resumeFlag;
     final AudioBookPresenter presenter;

     ReaderRestoreCallback(AudioBookPresenter presenter, ReadBookInfo bookInfo, boolean resumeFlag) {
         this.presenter = presenter;
         this.bookInfo = bookInfo;
         this.resumeFlag = resumeFlag;
     }

     @Override
     public void onComplete() {
         // Nothing happens when the presenter has no window callback.
         if (AudioBookPresenter.getWindowCallback(presenter) != null) {
             // The callback is cast to AudioBookWindow.AudioPresenterCallback to reach its window,
             // whose window manager gives the current stack.
             final AbsNovelWindow novelWindow = ((AudioBookWindow.AudioPresenterCallback) AudioBookPresenter.getWindowCallback(presenter)).window;
             int currentWindowIndex = novelWindow.getWindowManager().getCurrentWindowIndex();
             WindowStack stack = novelWindow.getWindowManager().getStack(currentWindowIndex);

             boolean needProgress = resumeFlag;
             final ReadBookInfo bookInfo = this.bookInfo;

             if (stack != null) {
                 int windowSize = stack.getWindowCount();

                 if (windowSize > 0) {
                     // set once a window other than an audio window lies above the matching reader
                     boolean coveredByOtherWindow = false;
                     // Scans from the top of the stack down. Take [reader A, AudioBookWindow]: the
                     // audio window is skipped, reader A matches with nothing covering it, and
                     // playback is restored. Take [reader A, other window, AudioBookWindow]: the
                     // other window sets the flag, reader A is updated, and the loop breaks so a
                     // new reader gets opened.
                     for (int i = windowSize - 1; i >= 0; i--) {
                         AbsWindow neighborWindow = stack.getWindow(i);

                         if (neighborWindow instanceof DalmeRiaBusinessWindow) {
                             DalmeRiaBusinessWindow readerWindow = (DalmeRiaBusinessWindow) neighborWindow;
                             ReaderBusinessController readerApp = readerWindow.getReaderApp();
                             // Reader windows without a controller or reader are skipped and do
                             // not count as covering.
                             if (readerApp == null) {
                                 continue;
                             }
                             DalmeRia reader = readerApp.getReader();
                             if (reader == null) {
                                 continue;
                             }
                             String bookId = reader.getBookId();
                             if (TextUtils.equals(bookId, bookInfo.getBookId())) {
                                 if (needProgress) {
                                     reader.onViewDestroy();
                                 } else {
                                     // This path needs bookInfo to carry progress data.
                                     BookProgressData progressData = bookInfo.getBookProgressData();
                                     reader.updateProgress(progressData);

                                     String chapterId = progressData.getCid();
                                     int chapterIndex = progressData.getChapterIndex();
                                     int offsetType = progressData.getOffsetType();
                                     int offset = progressData.getOffset();

                                     // For the presenter's book type 5 the position goes through
                                     // e1 with chapter id and offset. Every other type jumps to a
                                     // bookmark built from chapter index and offset.
                                     if (AudioBookPresenter.getBookInfo(presenter).getType() == 5) {

                                         Reader reader1 = reader.getReader();
                                         if (reader1 != null) {
                                             reader1.getReadController().e1(chapterId, offset);
                                         }
                                     } else {
                                         Reader reader1 = reader.getReader();
                                         if (reader1 != null) {
                                             reader1.jumpBookmark(new Bookmark(1, chapterIndex, offset));
                                         }
                                     }
                                 }
                                 if (!coveredByOtherWindow) {
                                     presenter.restorePlayback(true);
                                     return;
                                 }
                                 // A matching reader with another window above it has still
                                 // received the update, but scanning stops and a new reader is
                                 // opened instead.
                                 break;
                             }
                         } else if (neighborWindow instanceof AudioBookWindow) {
                             continue;
                         }
                         // Reached for any window that is neither an audio window nor the matching
                         // reader, including a reader showing a different book.
                         coveredByOtherWindow = true;
                     }
                 }
             }

             int sourceType = 0;
             int readerType = bookInfo.getSubType();

             JSONObject extraInfo = null;

             // The presenter's book type picks the source type. Type 3 uses this bookInfo's
             // subtype (4 gives 3, 5 gives 6, anything else gives 4), type 4 gives 66, type 5
             // gives 2, and any other type gives 4.
             if (AudioBookPresenter.getBookType(presenter) == 3) {
                 switch (readerType) {
                     case 4:
                         sourceType = 3;
                         break;
                     case 5:
                         sourceType = 6;
                         break;
                     default:
                         sourceType = 4;
                         break;
                 }
             } else if (AudioBookPresenter.getBookType(presenter) == 4) {
                 sourceType = 66;
             } else if (AudioBookPresenter.getBookType(presenter) == 5) {
                 sourceType = 2;

                 // Only type 5 builds extra info. The chapterInfo object of the stored web novel
                 // data is filled from the presenter's chapter at the progress index, then
                 // converted to org.json by a string round trip. An empty string leaves extraInfo
                 // null, and the data must contain a chapterInfo object.
                 String webNovelData = (String) AudioBookPresenter.getBookInfo(presenter).getExtraInfo().get("webNovelDataInfo");

                 if (!TextUtils.isEmpty(webNovelData)) {

                     com.alibaba.fastjson.JSONObject jo_1 = JSON.parseObject(webNovelData);
                     com.alibaba.fastjson.JSONObject chapterInfo = jo_1.getJSONObject("chapterInfo");

                     BookProgressData bookProgressData = bookInfo.getBookProgressData();
                     int chapterIndex = bookProgressData.getChapterIndex();
                     AuthorChapterInfo chapter = (AuthorChapterInfo) AudioBookPresenter.getBookInfo(presenter).getChapterInfo(chapterIndex);

                     if (chapter != null) {
                         chapterInfo.put("title", chapter.getChapterName());
                         chapterInfo.put("url", chapter.getChapterUrl());
                         chapterInfo.put("content", chapter.getAuthorSayUrl());
                         chapterInfo.put("preUrl", chapter.getPreChapterUrl());
                         chapterInfo.put("nextUrl", chapter.getNextChapterUrl());
                     }

                     try {
                         extraInfo = new JSONObject(jo_1.toString());
                     } catch (JSONException e) {throw new RuntimeException(e);}
                 }
             } else {
                 sourceType = 4;
             }

             // Wrapping applies to every type, including a null extraInfo.
             extraInfo = WebNovelDataParser.wrapResponse(extraInfo);

             // Posted 100 ms later, with needProgress as the autoPlay flag.
             ThreadManager.postDelayed(2, new OpenReaderRunnable(this, sourceType, needProgress, extraInfo), 100L);
         }
     }


 }
