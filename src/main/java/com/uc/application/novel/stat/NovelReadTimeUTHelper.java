package com.uc.application.novel.stat;

import android.text.TextUtils;

import com.norveza.support.audio.facade.AudioManager2;
import com.norveza.support.audio.facade.PlayerData;
import com.uc.application.novel.adapter.NovelSDKEngine;
import com.uc.application.novel.model.domain.QuavaNex;
import com.uc.application.novel.model.domain.TelvoViaItem;
import com.uc.application.novel.readerbusiness.audio.TtsSpeakerHelper;
import com.uc.sdk.cms.CMSService;
import com.uc.util.base.thread.ThreadManager;

import java.util.HashMap;

import novel.member.VipStatusManager;
import quark.novel.util.NovelCryptoUtils;
import novel.reader.layout.EmptyReaderState;
import account.listener.FlagListener;
import debug.DebugSwitch;
import stat.StatConstants;
import util.StringUtils2;
import app.camera.contract.StatTracker;

public class NovelReadTimeUTHelper implements FlagListener {
    private static NovelReadTimeUTHelper instance;
    private long lastTime;
    private String bookSource;
    private QuavaNex book;
    private TelvoViaItem catalogItem;
    private EmptyReaderState counter;
    private String enterFrom;
    private Runnable pendingTask;


    private boolean isReadTimeEnabled() {
        String switchValue = CMSService.getInstance().getParamConfig("cms_novel_page_readtime_switch", "1");
        return ("1").equals(switchValue);
    }

    public static NovelReadTimeUTHelper getInstance() {
        if (instance == null) {
            final NovelReadTimeUTHelper helper = new NovelReadTimeUTHelper();
            helper.lastTime = 0;
            helper.bookSource = null;
            helper.enterFrom = "";
            helper.pendingTask = new Runnable() {

                @Override
                public void run() {
                    helper.lastTime = 0;
                    helper.bookSource = null;
                    helper.book = null;
                    helper.catalogItem = null;
                    helper.counter = null;
                }

            };
            instance = helper;
        }
        return instance;
    }

    @Override
    public void onToggled(boolean isInOperation) {
        if (!isInOperation) {
            if (this.isReadTimeEnabled()) {
                final NovelReadTimeUTHelper helper = this;
                QuavaNex book = helper.book;
                TelvoViaItem item = this.catalogItem;
                long nowSeconds = System.currentTimeMillis() / 1000L;
                long lastSeconds = helper.lastTime;
                if (lastSeconds != 0L) {
                    final long elapsed = nowSeconds - lastSeconds;
                    final QuavaNex finalBook = book;
                    final TelvoViaItem finalItem = item;
                    final NovelReadTimeUTHelper finalHelper = helper;
                    ThreadManager.post(0, new Runnable() {
                        @Override
                        public void run() {
                            int wordCount;
                            if (elapsed > 0L && finalBook != null && finalItem != null) {
                                String book_id = finalBook.getBookId();
                                HashMap<String, String> data = new HashMap<>();
                                data.put("book_id", book_id);
                                String book_type = "online";
                                if (finalBook.getSource() != null) {
                                    if (!finalBook.getSource().equals("local")) {
                                        if (finalBook.getSource().equals("cloud_alvania")) {
                                            book_type = "clouddrive";
                                        } else if (finalBook.getSource().equals("web")) {
                                            book_type = "webnovel";
                                        } else if (finalBook.getSource().equals("himalaya")) {
                                            book_type = "himalaya";
                                        }
                                    } else {
                                        book_type = "local";
                                    }
                                }
                                data.put("book_type", book_type);
                                data.put("chapter_id", finalItem.getChapterId());
                                data.put("read_time", String.valueOf(elapsed));
                                String adBookType = NovelCryptoUtils.decodeFirstSegment(finalBook.getAdvBookType());
                                data.put("is_ad_book", adBookType);
                                int payMode = finalBook.getPayMode();
                                data.put("is_free_book", payMode != 0 && payMode != -1 ? "0" : "1");
                                data.put("is_free_chapter", Double.valueOf(finalItem.getChapterPrice()).intValue() > 0 ? "0" : "1");
                                data.put("is_unlocked", !finalItem.isHasPayed() ? "0" : "1");
                                String bookAdvType = NovelCryptoUtils.decodeFirstSegment(finalBook.getAdvBookType());
                                String vipType = NovelCryptoUtils.decodeFirstSegment(finalBook.getMontylyBookType());
                                int paidType = finalBook.getPayMode();
                                String vipBook = StringUtils2.isEqual(bookAdvType, "") ? "" :
                                        "1".equals(vipType) ? "member" :
                                                paidType == -1 ? "flashfree" :
                                                        paidType == 0 ? "alwaysfree" : "paid";
                                data.put("is_vip_book", "member".equals(vipBook) ? "1" : "0");
                                data.put("bind_source", finalHelper.bookSource == null ? "default" : finalHelper.bookSource);
                                data.put("enter_from", finalHelper.enterFrom);
                                boolean is_listen = false;
                                if (TtsSpeakerHelper.isPlaying()) {
                                    PlayerData playerData = AudioManager2.getInstance().getPlayerData();
                                    if (playerData != null) {
                                        is_listen = TextUtils.equals(playerData.getBookTag(), book_id);
                                    }
                                }
                                data.put("is_listen", is_listen ? "1" : "0");
                                if (finalHelper.counter != null) {
                                    wordCount = Math.max(0, 0);
                                } else {
                                    wordCount = 0;
                                }
                                data.put("word_cnt", String.valueOf(wordCount));
                                data.put("is_vip_user", VipStatusManager.getInstance().checkVipStatus() ? "1" : "0");
                                data.put("is_trial_chapter", Double.valueOf(finalItem.getChapterPrice()).intValue() > 0 ? "0" : "1");
                                data.put("book_pay_type", String.valueOf(finalBook.getPayMode()));
                                data.put("", String.valueOf(finalBook.getDisType()));
                                data.put("chapter_price", finalItem.getChapterPrice());
                                data.put("touch_switch", DebugSwitch.isTouchEnabled() ? "" : "off");
                                data.put("sq_user_id", NovelSDKEngine.getInstance().getSessionService().getUserId());
                                if (finalHelper.catalogItem != null) {
                                    data.put("chapter_order", String.valueOf(finalHelper.catalogItem.getItemIndex() + 1));
                                }

                                StatTracker.logEventOfType(2904, StatConstants.READING_TIME, data);
                            }
                        }
                    }, null);
                }
                this.lastTime = System.currentTimeMillis() / 1000L;
            }
        } else {
            this.lastTime = System.currentTimeMillis() / 1000L;
        }
    }


    public String getBookSource() {
        return this.isReadTimeEnabled() ? this.bookSource : "";
    }

    public void setEnterFrom(String enterFrom) {
        if (this.isReadTimeEnabled()) {
            this.enterFrom = enterFrom;
        }
    }

    public void setBookSource(String bookSource) {
        if (this.isReadTimeEnabled()) {
            this.bookSource = bookSource;
        }
    }

}
