/*
 * Keeps the novel reader's page in step with audio playback of the same book. An anonymous player
 * listener receives progress callbacks with the spoken range and stores it in startOffset,
 * endOffset and playerData. It highlights that range through the reader's select-text API and
 * turns or scrolls the page when speech reaches the end of the visible sentences, with page turns
 * queued on a main-looper Handler. A ReaderCallback registered on the reader reacts to scroll,
 * touch, page and chapter changes by re-highlighting or clearing the range and refreshing a
 * toolbar through the window callback. attachReader must run first, since most methods return
 * early while reader is null; pauseSync and resumeSync gate the page-following work through the
 * active flag.
 */
package com.uc.application.novel.readerbusiness.audio;

import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Pair;

import com.bravadex.android.readsdk.api.Reader;
import com.bravadex.android.readsdk.api.ReaderCallbackAdapter;
import com.bravadex.android.readsdk.bean.Bookmark;
import com.bravadex.android.readsdk.bean.Sentence;
import com.bravadex.android.readsdk.controller.ReadController;
import com.bravadex.android.readsdk.view.reader.page.AbstractPageView;
import com.norveza.android.reader.bean.BookProgressData;
import com.norveza.android.reader.bean.ChapterInfo;
import com.norveza.android.reader.bean.ReadBookInfo;
import com.norveza.novel.platform.reader.DalmeRia;
import com.norveza.novel.platform.reader.page.NovelReadPageView;
import com.norveza.support.audio.facade.AudioManager2;
import com.norveza.support.audio.facade.PlayerData;
import com.norveza.support.audio.facade.PlayerItem;
import com.norveza.support.audio.facade.PlayerListener;
import com.norveza.support.audio.facade.PlayerListenerAdapter;
import com.norveza.support.audio.facade.TextPosition;
import com.norveza.support.audio.facade.Timeline;
import com.uc.application.novel.readerbusiness.DalmeRiaBusinessWindow;
import com.uc.application.novel.readerbusiness.ui.clouddrive.CloudDriveNovelReadPageView;
import com.uc.application.novel.readerbusiness.ui.web.WebNovelReadPageView;
import com.ucweb.common.util.thread.ThreadManager;
import app.reader.core.ComposeOptions;
import app.skin2.SkinUtils;
import novel.skin.NovelSkinResources;
import quark.novel.util.ThemeDrawables;
import util.StringUtils2;
import reader.business.ReaderBusinessController;
import selecttext.SelectTextConfig;
import selecttext.SelectTextParams;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class NovelAudioTextSyncPresenter {
    /**
     * Cleared by pauseSync and set again by resumeSync; while false, onStart, onAutoPlayChanged
     * and the turn Handler do nothing, though highlighting in onProgress still runs.
     */
    private boolean active = true;
    /**
     * True while the reader reports scrolling or touching with audio enabled; while set, progress
     * callbacks skip jumpToOffsetFromTop so playback does not fight the user's scroll.
     */
    private boolean autoScrollEnabled;
    /**
     * Set after the Handler issues a paged or scroll turn; the delayed retry runnable consumes it,
     * so each turn gets at most one retry check.
     */
    private boolean autoTurning;
    private String bookTag;
    private ReadBookInfo bookInfo;
    /**
     * End of the spoken range in the playing chapter; it pairs with startOffset, is refreshed from
     * progress callbacks and the player's TextPosition, and is reset to 0 by onDestroy.
     */
    private int endOffset;
    /**
     * Makes initPlayState run its body only once per instance, even though both attachReader and
     * registerPlayerListener call it.
     */
    private boolean initialized;
    private Paint mSelectTextPaint;
    private AudioPageTracker mTextPositionTracker;
    private Reader reader;
    private final ReaderBusinessController readerProvider;
    /**
     * True when the reader's page turn mode is 5; recomputed on every progress callback and in
     * initPlayState, and it picks the scroll branch over the paged branch throughout.
     */
    private boolean scrollTurnMode;
    private int startOffset;
    private AudioEventListener windowCallback;
    /**
     * Latest player snapshot; null until playback data exists or after onDestroy. Most checks
     * compare its book tag with bookTag so that audio for another book is ignored.
     */
    private PlayerData playerData;

    /**
     * Added by registerPlayerListener and removed by unregisterPlayerListener.
     */
    private final PlayerListener playerListener = new PlayerListenerAdapter() {
        @Override
        public void onStart() {
            // At playback start, the reader jumps to the player's stored position only when the
            // last known spoken range is already visible in the displayed chapter.
            boolean present_chapter = NovelAudioTextSyncPresenter.this.isRangeOnScreen(startOffset, endOffset);
            if (present_chapter && NovelAudioTextSyncPresenter.this.reader != null && NovelAudioTextSyncPresenter.this.active) {
                NovelAudioTextSyncPresenter.this.syncFromMemory();
            }
        }

        @Override
        public void onProgress(int chapter_index, int segment_id, int start_offset, int end_offset, int error) {
            if (NovelAudioTextSyncPresenter.this.reader == null) {
                return;
            }
            // Re-read on each callback because the turn mode can change while audio plays.
            NovelAudioTextSyncPresenter.this.scrollTurnMode = NovelAudioTextSyncPresenter.this.reader.getPageTurnMode() == 5;
            NovelAudioTextSyncPresenter.this.playerData = AudioManager2.getInstance().getPlayerData();
            NovelAudioTextSyncPresenter.this.startOffset = start_offset;
            NovelAudioTextSyncPresenter.this.endOffset = end_offset;
            // refreshWindowState re-reads the player's TextPosition, so the offsets just taken
            // from the arguments may be replaced by the player's current position.
            refreshWindowState(false);
            // The branch below runs only when the audio chapter is the chapter on screen;
            // otherwise control falls through to the chapter-following block.
            boolean present_chapter = NovelAudioTextSyncPresenter.this.isPlayingCurrentChapter();
            if (present_chapter) {
                // Updates the page tracker with the first timeline length before the range is
                // highlighted.
                NovelAudioTextSyncPresenter.this.applyTimelineHighlight(NovelAudioTextSyncPresenter.this.playerData);
                NovelAudioTextSyncPresenter.this.selectTextRange(start_offset, end_offset);
                List<Sentence> list = NovelAudioTextSyncPresenter.this.reader.getSentenceList();
                boolean empty = list == null || list.isEmpty();
                if (empty) {
                    // With no sentences laid out, scroll mode puts the spoken start at the top of
                    // the view unless the user is scrolling; paged mode waits.
                    if (NovelAudioTextSyncPresenter.this.scrollTurnMode && !NovelAudioTextSyncPresenter.this.autoScrollEnabled) {
                        NovelAudioTextSyncPresenter.this.reader.jumpToOffsetFromTop(NovelAudioTextSyncPresenter.this.getPlayingChapterIndex(), NovelAudioTextSyncPresenter.this.startOffset);
                        return;
                    }
                    return;
                }
                Sentence first = list.get(0);
                int fc_start = first.getStartOffset();
                Sentence last = list.get(list.size() - 1);
                int lc_end = last.getEndOffset();
                // segment_id is compared with the end offset of the last sentence on screen;
                // equality means speech reached the page end, so message 1 turns the page.
                boolean last_flag = segment_id == lc_end;
                if (last_flag) {
                    NovelAudioTextSyncPresenter.this.handler.sendEmptyMessage(1);
                    return;
                } else if (!NovelAudioTextSyncPresenter.this.scrollTurnMode) {
                    if (fc_start > start_offset && fc_start <= end_offset) {
                        AudioManager2.getInstance().setWordCallbackIndex(fc_start);
                        return;
                    } else if (end_offset >= fc_start && start_offset <= lc_end) {
                        AudioManager2.getInstance().setWordCallbackIndex(lc_end);
                        return;
                    } else {
                        return;
                    }
                } else if (NovelAudioTextSyncPresenter.this.isSelectionOnScreen()) {
                    if (NovelAudioTextSyncPresenter.this.reader != null) {
                        NovelAudioTextSyncPresenter.this.reader.scrollToArea(NovelAudioTextSyncPresenter.this.getPlayingChapterIndex(), start_offset, end_offset);
                    }
                    NovelAudioTextSyncPresenter.this.autoScrollEnabled = false;
                    return;
                } else if (!NovelAudioTextSyncPresenter.this.autoScrollEnabled) {
                    NovelAudioTextSyncPresenter.this.reader.jumpToOffsetFromTop(NovelAudioTextSyncPresenter.this.getPlayingChapterIndex(), NovelAudioTextSyncPresenter.this.startOffset);
                    return;
                } else {
                    return;
                }
            }
            // Audio plays another chapter of this book: the reader follows only when that chapter
            // is exactly one after the displayed one and the user is not scrolling.
            if (NovelAudioTextSyncPresenter.this.playerData != null && TextUtils.equals(NovelAudioTextSyncPresenter.this.bookTag, NovelAudioTextSyncPresenter.this.playerData.getBookTag()) && !NovelAudioTextSyncPresenter.this.autoScrollEnabled) {
                if (NovelAudioTextSyncPresenter.this.reader == null) {
                    return;
                }
                int audio_chapter_index = NovelAudioTextSyncPresenter.this.getPlayingChapterIndex();
                if (NovelAudioTextSyncPresenter.this.scrollTurnMode) {
                    // Scroll mode jumps into the next chapter only while the spoken startOffset is
                    // still below 30.
                    if (NovelAudioTextSyncPresenter.this.reader.getCurrentChapterIndex() + 1 == audio_chapter_index && NovelAudioTextSyncPresenter.this.startOffset < 30) {
                        NovelAudioTextSyncPresenter.this.reader.jumpToOffsetFromTop(audio_chapter_index, NovelAudioTextSyncPresenter.this.startOffset);
                    }
                } else if (NovelAudioTextSyncPresenter.this.reader.getCurrentChapterIndex() + 1 == audio_chapter_index && NovelAudioTextSyncPresenter.this.reader.getCurrentPageIndex() + 1 == NovelAudioTextSyncPresenter.this.reader.getCurrentChapterPageCount()) {
                    NovelAudioTextSyncPresenter.this.handler.removeMessages(1);
                    NovelAudioTextSyncPresenter.this.handler.sendEmptyMessage(1);
                }
            }
        }

        @Override
        public void onDestroy() {
            // With playerData null, the state computed below always hides the toolbar.
            NovelAudioTextSyncPresenter.this.clearSelectText();
            NovelAudioTextSyncPresenter.this.playerData = null;
            NovelAudioTextSyncPresenter.this.startOffset = 0;
            NovelAudioTextSyncPresenter.this.endOffset = 0;
            refreshWindowState(false);
        }

        @Override
        public void onAutoPlayChanged(boolean isAutoPlay) {
            // When auto-play switches on while this book's displayed chapter is playing and the
            // reader sits at the chapter end, the reader advances to the next chapter.
            if (NovelAudioTextSyncPresenter.this.playerData != null && StringUtils2.isEqual(NovelAudioTextSyncPresenter.this.bookTag, NovelAudioTextSyncPresenter.this.playerData.getBookTag()) && NovelAudioTextSyncPresenter.this.active && NovelAudioTextSyncPresenter.this.reader != null && isAutoPlay && NovelAudioTextSyncPresenter.this.isPlayingCurrentChapter() && NovelAudioTextSyncPresenter.this.reader.getReadController().isChapterEnd()) {
                NovelAudioTextSyncPresenter.this.reader.jumpNextChapter();
            }
        }

        @Override
        public void onFinish() {
        }
    };

    // Message 1 turns to the next page, message 2 to the previous one (scroll mode only).
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Turns are dropped while no reader is attached or sync is paused.
            if (NovelAudioTextSyncPresenter.this.reader == null || !NovelAudioTextSyncPresenter.this.active) {
                return;
            }
            // Removes pending message 1 so queued forward turns do not stack; message 2 is not
            // removed here.
            NovelAudioTextSyncPresenter.this.removeTurnMessages();
            switch (msg.what) {
                case 1:
                    if (NovelAudioTextSyncPresenter.this.scrollTurnMode) {
                        NovelAudioTextSyncPresenter.this.reader.autoTurnNextPage(true);
                    } else {
                        NovelAudioTextSyncPresenter.this.reader.autoTurnNextPage();
                        // When isPageReady returns true the method returns at once, so no retry is
                        // scheduled and autoTurning is not set.
                        boolean loading = NovelAudioTextSyncPresenter.this.reader.getReadController().isPageReady();
                        if (loading) {
                            return;
                        }
                        // Retry the page turn if the new page still has no sentences after a while.
                        ThreadManager.postDelayed(2, new Runnable() {
                            @Override
                            public void run() {
                                // The flag check and reset make this runnable act once per turn;
                                // re-sending message 1 repeats the turn after another 2000 ms.
                                if (NovelAudioTextSyncPresenter.this.autoTurning) {
                                    NovelAudioTextSyncPresenter.this.autoTurning = false;
                                    boolean empty = NovelAudioTextSyncPresenter.this.isSentenceListEmpty();
                                    if (empty) {
                                        NovelAudioTextSyncPresenter.this.handler.sendEmptyMessageDelayed(1, 2000L);
                                    }
                                }
                            }
                        }, 2000L);
                    }
                    // Reached after a scroll-mode turn or a paged turn whose page was not ready;
                    // the retry runnable reads this flag.
                    NovelAudioTextSyncPresenter.this.autoTurning = true;
                    return;
                case 2:
                    if (NovelAudioTextSyncPresenter.this.scrollTurnMode) {
                        NovelAudioTextSyncPresenter.this.reader.autoTurnPrePage();
                        return;
                    }
                    return;
                default:
                    return;
            }
        }
    };

    /**
     * Registered on the reader by attachReader; it tracks user scrolling and re-syncs the
     * highlight and toolbar after layout changes.
     */
    private class ReaderCallback extends ReaderCallbackAdapter {

        @Override
        public void onScrollStateChanged(final boolean isPlaying) {
            // Scroll suppression follows the reader's state only while audio is enabled; otherwise
            // it stays false.
            boolean can_scroll = isPlaying && TtsSpeakerHelper.isAudioEnabled();
            NovelAudioTextSyncPresenter.this.autoScrollEnabled = can_scroll;
        }

        @Override
        public void onTouchStateChanged(boolean forword) {
            boolean can_scroll = forword && TtsSpeakerHelper.isAudioEnabled();
            NovelAudioTextSyncPresenter.this.autoScrollEnabled = can_scroll;
        }

        @Override
        public void onPageContentChanged() {
            // Posted through ThreadManager, so the check runs after the callback returns, against
            // the offsets stored at that time.
            ThreadManager.post(2, new Runnable() {
                @Override
                public void run() {
                    // Same chapter on screen: the stored spoken range is re-applied to the new
                    // page content.
                    boolean present_chapter = NovelAudioTextSyncPresenter.this.isPlayingCurrentChapter();
                    if (present_chapter) {
                        NovelAudioTextSyncPresenter.this.selectTextRange(NovelAudioTextSyncPresenter.this.startOffset, NovelAudioTextSyncPresenter.this.endOffset);
                        return;
                    }
                    // Type 5 books in scroll mode keep the highlight only if the range is visible
                    // and the playing chapter id exists in the chapter list; any other type 5 case
                    // clears it, while other book types leave it unchanged.
                    boolean could_highlight = NovelAudioTextSyncPresenter.this.bookInfo.getType() == 5;
                    if (could_highlight) {
                        boolean can_scroll_turn = NovelAudioTextSyncPresenter.this.scrollTurnMode;
                        if (can_scroll_turn) {
                            boolean on_visible = NovelAudioTextSyncPresenter.this.isSelectionOnScreen();
                            if (!on_visible) {
                                NovelAudioTextSyncPresenter.this.clearSelectText();
                                return;
                            }
                            boolean has_same_chapter = false;
                            if (NovelAudioTextSyncPresenter.this.playerData != null) {
                                String cid = NovelAudioTextSyncPresenter.this.playerData.getChapterId();
                                Iterator<Map.Entry<Integer, ChapterInfo>> it = NovelAudioTextSyncPresenter.this.bookInfo.getChapterList().entrySet().iterator();
                                while (true) {
                                    if (!it.hasNext()) {
                                        break;
                                    }
                                    Map.Entry<Integer, ChapterInfo> entry = it.next();
                                    boolean match_cid = TextUtils.equals(entry.getValue().getCid(), cid);
                                    if (match_cid) {
                                        has_same_chapter = true;
                                        break;
                                    }
                                }
                            }
                            if (has_same_chapter) {
                                NovelAudioTextSyncPresenter.this.selectTextRange(NovelAudioTextSyncPresenter.this.startOffset, NovelAudioTextSyncPresenter.this.endOffset);
                                return;
                            } else {
                                NovelAudioTextSyncPresenter.this.clearSelectText();
                                return;
                            }
                        }
                        NovelAudioTextSyncPresenter.this.clearSelectText();
                    }
                }
            });
        }

        /**
         * Chapter, page and loading changes all refresh the toolbar 300 ms later with viewChanged
         * set.
         */
        @Override
        public void onChapterChanged(boolean toNextChapter) {
            ThreadManager.postDelayed(2, new Runnable() {
                @Override
                public void run() {
                    NovelAudioTextSyncPresenter.this.refreshWindowState(true);
                }
            }, 300L);
        }

        @Override
        public void onPageChanged(int curPageIndex, int totalPageCount, boolean canFinish) {
            ThreadManager.postDelayed(2, new Runnable() {
                @Override
                public void run() {
                    NovelAudioTextSyncPresenter.this.refreshWindowState(true);
                }
            }, 300L);
        }

        @Override
        public void onLoadingChanged(boolean isLoading) {
            ThreadManager.postDelayed(2, new Runnable() {
                @Override
                public void run() {
                    NovelAudioTextSyncPresenter.this.refreshWindowState(true);
                }
            }, 300L);
        }
    }

    /**
     * Only stores its collaborators; reader, book info and tag stay null until attachReader.
     */
    public NovelAudioTextSyncPresenter(ReaderBusinessController readerProvider, AudioEventListener windowCallback) {
        this.readerProvider = readerProvider;
        this.windowCallback = windowCallback;
    }

    /**
     * Pulls book info, book id and reader from the provider; without a reader nothing is
     * registered and the other methods stay mostly inert.
     */
    public void attachReader() {
        DalmeRia reader_window = this.readerProvider.getReader();
        if (reader_window != null) {
            this.bookInfo = reader_window.getBookInfo();
            this.bookTag = reader_window.getBookId();
            this.reader = reader_window.getReader();
            if (this.reader != null) {
                initPaint();
                this.mTextPositionTracker = new AudioPageTracker(this.reader);
                // Type 1 is the same selection type that selectTextRange sets and clearSelectText
                // removes, so the highlight is drawn with mSelectTextPaint.
                SelectTextConfig config = new SelectTextConfig();
                config.setType(1);
                config.setPaint(this.mSelectTextPaint);
                this.reader.addSelectTextConfig(config);
                this.reader.registerCallback(new ReaderCallback());
                // Runs after the callback is registered so an already-playing book is highlighted
                // immediately.
                initPlayState();
            }
        }
    }

    /**
     * Also runs initPlayState, which does nothing if attachReader already initialized state or no
     * reader is attached.
     */
    public void registerPlayerListener() {
        AudioManager2.getInstance().addAudioCallback(this.playerListener);
        initPlayState();
    }

    public void unregisterPlayerListener() {
        AudioManager2.getInstance().removeAudioCallback(this.playerListener);
    }

    public void pauseSync() {
        this.active = false;
    }

    /**
     * Resuming also jumps the reader to the player's current position through syncFromMemory.
     */
    public void resumeSync() {
        this.active = true;
        syncFromMemory();
    }

    /**
     * Seeks the player to the reading position: first the first sentence on screen, otherwise the
     * book's stored progress. The word callback index is reset to -1 before each seek.
     */
    public void saveReadProgress() {
        if (this.reader == null || this.bookInfo == null) {
            return;
        }
        DalmeRia dalmeRia = this.readerProvider.getReader();
        if (dalmeRia == null) {
            return;
        }
        // A manual reading position ends scroll suppression, so later progress callbacks may move
        // the view again.
        this.autoScrollEnabled = false;
        Pair<ReadController, Sentence> pair = this.reader.getFirstSentenceInScreen();
        if (pair != null && pair.first != null && pair.second != null) {
            ReadController controller = (ReadController) pair.first;
            Sentence sentence = (Sentence) pair.second;
            int chapterIndex = controller.getChapterIndex();
            int base = 0;
            // Offsets on the tracked page are used as they are; other sentences get the tracker's
            // chapter base added. Example: start 40 with base 1200 seeks to 1240.
            boolean first = this.mTextPositionTracker.isSamePage(sentence);
            if (!first) {
                base = this.mTextPositionTracker.getOffsetForChapter(chapterIndex);
            }
            int offset = sentence.getStartOffset() + base;
            if (offset != -1) {
                String cur_chapter_id = this.bookInfo.getCurChapter().getCid();
                int cur_chapter_index = ((ReadController) pair.first).getChapterIndex();
                AudioManager2.getInstance().setWordCallbackIndex(-1);
                AudioManager2.getInstance().seekText(cur_chapter_id, cur_chapter_index, offset);
                return;
            }
        }
        // Fallback path: refreshes stored progress from the provider, then seeks using its chapter
        // id, chapter index and offset.
        BookProgressData progressData = dalmeRia.getProgressData();
        if (progressData != null) {
            progressData.toString();
            this.bookInfo.setBookProgressData(progressData);
        }
        BookProgressData progress = this.bookInfo.getBookProgressData();
        if (progress == null) {
            return;
        }
        int offset2 = progress.getOffset();
        String cur_chapter_id2 = progress.getCid();
        int cur_chapter_index2 = progress.getChapterIndex();
        AudioManager2.getInstance().setWordCallbackIndex(-1);
        AudioManager2.getInstance().seekText(cur_chapter_id2, cur_chapter_index2, offset2);
    }

    /**
     * Shows the toolbar only when audio is enabled, playerData belongs to this book, the page can
     * carry audio, sentences are laid out and the spoken range is off screen. windowCallback must
     * be a DalmeRiaBusinessWindow or the cast at the end throws.
     */
    public void refreshWindowState(boolean viewChanged) {
        TextPosition textPosition = AudioManager2.getInstance().getTextPosition();
        // Every call also copies the player's current text range into startOffset and endOffset.
        if (textPosition != null) {
            this.startOffset = textPosition.getTextStart();
            this.endOffset = textPosition.getTextEnd();
        }
        AudioEventListener windowCallback = this.windowCallback;
        if (windowCallback == null) {
            return;
        }
        boolean enabled = TtsSpeakerHelper.isAudioEnabled();
        boolean show = false;
        boolean equal = enabled && this.playerData != null && StringUtils2.isEqual(this.bookTag, this.playerData.getBookTag());
        if (equal) {
            boolean support_audio = this.reader != null;
            if (support_audio) {
                int turnMode = this.reader.getPageTurnMode();
                // Scroll mode counts as audio-capable when sentences exist; paged mode only when
                // the page view is one of the three listed page view classes.
                if (turnMode == 5) {
                    support_audio = !isSentenceListEmpty();
                } else {
                    ComposeOptions options = this.reader.getReadController().getComposeOptions();
                    support_audio = false;
                    if (options != null) {
                        AbstractPageView abstractPageView = options.getReadPageView();
                        if ((abstractPageView instanceof NovelReadPageView) || (abstractPageView instanceof CloudDriveNovelReadPageView) || (abstractPageView instanceof WebNovelReadPageView)) {
                            support_audio = true;
                        }
                    }
                }
            }
            if (support_audio) {
                boolean is_onscreen = isSentenceListEmpty();
                if (!is_onscreen) {
                    boolean is_onscreen2 = isSelectionOnScreen();
                    if (!is_onscreen2) {
                        show = true;
                    }
                }
            }
        }
        ((DalmeRiaBusinessWindow) windowCallback).setToolbarState(show, viewChanged);
    }

    /**
     * Highlights in the playing chapter, not the displayed one; it does nothing without
     * playerData.
     */
    private void selectTextRange(int startOffset, int endOffset) {
        if (this.reader != null && this.playerData != null) {
            SelectTextParams textParams = new SelectTextParams();
            textParams.setRange(getPlayingChapterIndex(), startOffset, endOffset);
            textParams.setType(1);
            this.reader.selectText(textParams);
        }
    }

    /**
     * A null argument falls back to the player's current data. The tracker is reset to length 0
     * for the chapter, then set to the first timeline's span, for example textStart 100 and
     * textEnd 160 give 60.
     */
    private void applyTimelineHighlight(PlayerData playerData) {
        if (playerData == null) {
            playerData = AudioManager2.getInstance().getPlayerData();
        }
        if (playerData != null) {
            int chapterIndex = getPlayingChapterIndex();
            this.mTextPositionTracker.updatePosition(chapterIndex, 0);
            List<PlayerItem> list = playerData.getPlayerItem();
            if (list != null && !list.isEmpty()) {
                PlayerItem item = list.get(0);
                if (item == null) {
                    return;
                }
                List<Timeline> timelineList = item.getTimeline();
                if (timelineList != null && !timelineList.isEmpty()) {
                    Timeline timelineFirst = timelineList.get(0);
                    if (timelineFirst == null) {
                        return;
                    }
                    int length = timelineFirst.getTextEnd() - timelineFirst.getTextStart();
                    this.mTextPositionTracker.updatePosition(chapterIndex, length);
                }
            }
        }
    }

    /**
     * Uses the playing chapter when playerData exists, else the displayed chapter;
     * checkSelectTextOffScreen returns true when off screen, so the result is negated.
     */
    private boolean isSelectionOnScreen() {
        int chapterIndex;
        if (this.reader == null) {
            return false;
        }
        if (this.playerData != null) {
            chapterIndex = getPlayingChapterIndex();
        } else {
            chapterIndex = this.reader.getCurrentChapterIndex();
        }
        boolean checkScreen = this.reader.checkSelectTextOffScreen(chapterIndex, this.startOffset, this.endOffset, "");
        return !checkScreen;
    }

    private void clearSelectText() {
        if (this.reader != null) {
            this.reader.clearSelectText(1);
        }
    }

    /**
     * Non-type-5 books use the player's index directly; type 5 books look up the chapter-list key
     * whose cid matches the player's chapter id. Returns 0 without playerData or without a match,
     * and needs bookInfo non-null whenever playerData is set.
     */
    private int getPlayingChapterIndex() {
        int lastChapterIndex = 0;
        if (this.playerData != null) {
            if (this.bookInfo.getType() != 5) {
                return this.playerData.getChapterIndex();
            }
            String playerChapterId = this.playerData.getChapterId();
            Iterator<Map.Entry<Integer, ChapterInfo>> it = this.bookInfo.getChapterList().entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<Integer, ChapterInfo> entry = it.next();
                boolean cid_matched = TextUtils.equals(entry.getValue().getCid(), playerChapterId);
                if (cid_matched) {
                    return entry.getKey().intValue();
                }
            }
        }
        return lastChapterIndex;
    }

    /**
     * Built once; a skin index outside the shadowColors array falls back to entry 0 before the
     * theme color is applied at 0.2 alpha.
     */
    private void initPaint() {
        if (this.mSelectTextPaint == null) {
            this.mSelectTextPaint = new Paint();
            this.mSelectTextPaint.setAntiAlias(true);
            this.mSelectTextPaint.setAlpha(102);
            Paint paint = this.mSelectTextPaint;
            int skinIndex = SkinUtils.getSkinIndex(this.readerProvider.getContext());
            int skinIndex2 = skinIndex >= 0 && skinIndex < NovelSkinResources.shadowColors.length ? skinIndex : 0;
            String colorHex = NovelSkinResources.shadowColors[skinIndex2];
            paint.setColor(ThemeDrawables.withAlpha(ThemeDrawables.getThemeColor(colorHex), 0.2f));
        }
    }

    /**
     * Runs once per instance; initialized is set even without player data, so later playback is
     * picked up only through progress callbacks.
     */
    private void initPlayState() {
        if (this.reader != null && !this.initialized) {
            int turnMode = this.reader.getPageTurnMode();
            this.scrollTurnMode = turnMode == 5;
            if (AudioManager2.hasPlayerData()) {
                this.playerData = AudioManager2.getInstance().getPlayerData();
                TextPosition tp = AudioManager2.getInstance().getTextPosition();
                if (tp != null) {
                    this.startOffset = tp.getTextStart();
                    this.endOffset = tp.getTextEnd();
                } else {
                    this.startOffset = 0;
                    this.endOffset = 0;
                }
                int start_offset = this.startOffset;
                int end_offset = this.endOffset;
                boolean on_screen = isPlayingCurrentChapter();
                boolean show = false;
                if (on_screen && this.reader != null) {
                    boolean offscreen = this.reader.checkSelectTextOffScreen(this.reader.getCurrentChapterIndex(), start_offset, end_offset, "");
                    show = !offscreen;
                }
                // Paged mode also asks for a word callback at the end of the last sentence on
                // screen, so the player reports when speech reaches the page end.
                if (show) {
                    selectTextRange(this.startOffset, this.endOffset);
                    boolean loading = this.scrollTurnMode;
                    if (!loading && this.reader != null && !isSentenceListEmpty()) {
                        List<Sentence> list = this.reader.getSentenceList();
                        Sentence last = list.get(list.size() - 1);
                        int lc_end = last.getEndOffset();
                        AudioManager2.getInstance().setWordCallbackIndex(lc_end);
                    }
                }
            } else {
                this.playerData = null;
            }
            this.initialized = true;
        }
    }

    /**
     * Only forward-turn messages are cleared; message 2 stays queued.
     */
    private void removeTurnMessages() {
        this.handler.removeMessages(1);
    }

    /**
     * A missing reader counts as empty, which also makes refreshWindowState hide the toolbar.
     */
    private boolean isSentenceListEmpty() {
        if (this.reader == null) {
            return true;
        }
        List<Sentence> list = this.reader.getSentenceList();
        boolean could_turn = list == null || list.isEmpty();
        return could_turn;
    }

    /**
     * Needs an open book with chapters and player data for this book; it then jumps to a bookmark
     * built from the playing chapter index and the player's TextPosition.
     */
    private void syncFromMemory() {
        if (this.reader != null && this.reader.isBookOpen() && this.reader.getChapterCount() > 0) {
            boolean empty = this.playerData == null || !StringUtils2.isEqual(this.bookTag, this.playerData.getBookTag());
            if (empty) {
                return;
            }
            boolean has_data = AudioManager2.hasPlayerData();
            if (has_data && this.playerData != null) {
                int cur_chapter_index = getPlayingChapterIndex();
                TextPosition tp = AudioManager2.getInstance().getTextPosition();
                if (tp != null) {
                    this.reader.jumpBookmark(new Bookmark(1, cur_chapter_index, tp.getPosition()));
                }
            }
        }
    }

    /**
     * Type 5 books compare chapter ids, with an empty id when no current chapter exists; other
     * books compare chapter indexes.
     */
    private boolean isPlayingCurrentChapter() {
        if (this.playerData == null || this.reader == null || !StringUtils2.isEqual(this.bookTag, this.playerData.getBookTag())) {
            return false;
        }
        if (this.bookInfo.getType() == 5) {
            String cid = "";
            if (this.bookInfo.getCurChapter() != null) {
                cid = this.bookInfo.getCurChapter().getCid();
            }
            String chapterId = this.playerData.getChapterId();
            return TextUtils.equals(chapterId, cid);
        }
        int chapterIndex = this.reader.getCurrentChapterIndex();
        boolean same = chapterIndex == this.playerData.getChapterIndex();
        return same;
    }

    /**
     * Uses the displayed chapter index for the on-screen check, unlike isSelectionOnScreen, which
     * prefers the playing chapter.
     */
    private boolean isRangeOnScreen(int startOffset, int endOffset) {
        boolean on_screen = isPlayingCurrentChapter();
        boolean show = false;
        if (on_screen && this.reader != null) {
            boolean offscreen = this.reader.checkSelectTextOffScreen(this.reader.getCurrentChapterIndex(), startOffset, endOffset, "");
            show = !offscreen;
        }
        return show;
    }
}
