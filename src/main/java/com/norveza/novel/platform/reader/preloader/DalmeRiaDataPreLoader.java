/*
 * Copies server-side book details into a ReadBookInfo before reading starts, and tracks per book
 * key whether that copy has finished. preload clears the key's flag and then queues a task on the
 * TrackerService that runs fillBookInfo and sets the flag again, so isPreloaded reports true only
 * once the details are filled. Keys come from getPreloadKey: a file path for local books and a
 * book id otherwise. initReadResource separately attaches a fresh key/value holder and fills it
 * with the background image path in a queued task.
 */
package com.norveza.novel.platform.reader.preloader;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import appcontext.AppContextHolder;
import app.config3.ConfigReader;
import locator.ServiceLocator;
import app.skin2.SkinUtils;
import app.service.api.TrackerService;

import com.norveza.android.reader.bean.FeatureInfo;
import com.norveza.android.reader.bean.KeyValueInfo;
import com.norveza.android.reader.bean.NovelPayInfo;
import com.norveza.android.reader.bean.PayInfo;
import com.norveza.android.reader.bean.ReadBookInfo;
import com.norveza.android.reader.settings.ReadSettingsBean;
import com.norveza.novel.platform.reader.ReadHeadWhiteList;
import com.norveza.novel.platform.reader.ReaderStatUtils;
import com.norveza.novel.platform.reader.setting.DalmeRiaSettings;
import com.norveza.platform.reader.dataprovider.bookinfo.data.model.BookInfo;
import com.norveza.platform.reader.dataprovider.bookinfo.domain.BookInfoFacade;

import java.util.concurrent.ConcurrentHashMap;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DalmeRiaDataPreLoader {
    /**
     * Maps a book key to its preload state. A missing key counts as not preloaded. preload writes
     * false on its caller's thread and the queued task later writes true, so the map has to be a
     * concurrent one.
     */
    private static Map<String, Boolean> preloadedStates = new ConcurrentHashMap<>();
    private static List<PreLoadListener> listeners = new ArrayList<>();

    /**
     * Null or empty ids are skipped, which also keeps null out of the ConcurrentHashMap, where a
     * null key would throw.
     */
    static void markPreloaded(String bookId) {
        if (!TextUtils.isEmpty(bookId)) {
            preloadedStates.put(bookId, true);
        }
    }

    /**
     * isOld chooses between two paths. The old path copies only the intro texts, VIP-coupon
     * support and the manual-buy choice. The other path copies the full set of book, pay and
     * feature fields. Both look the book up by user, book and source id and treat a null result as
     * having no server data.
     */
    public static void fillBookInfo(@NonNull final ReadBookInfo readBookInfo) {
        if (readBookInfo.isOld()) {
            BookInfo bookInfo = BookInfoFacade.getInstance().getBookInfo(readBookInfo.getUserId(),readBookInfo.getBookId(),readBookInfo.getSourceId(),true);

            PayInfo payInfo = readBookInfo.getPayInfo();
            if (bookInfo != null) {
                readBookInfo.setTitlePageIntro(bookInfo.getTitlePageIntro());
                readBookInfo.setBrief(bookInfo.getBookIntro());
                payInfo.setSupportVipCoupon(bookInfo.getIsSupportVipCoupon() == 1);
            }
            // This runs even when bookInfo is null, which switches manual buy off just as auto-buy
            // state 0 does. A state other than 0 or 1 leaves the current setting.
            if (payInfo instanceof NovelPayInfo) {
                NovelPayInfo novelPayInfo = (NovelPayInfo)payInfo;
                if (bookInfo == null || bookInfo.getBookAutoBuyState() == 0) {
                    //开启自动购买
                    novelPayInfo.setManualBuy(false);
                } else if (1 == bookInfo.getBookAutoBuyState()) {
                    //关闭自动购买
                    novelPayInfo.setManualBuy(true);
                }
            }
        } else {
            String bookId = readBookInfo.getBookId();
            BookInfo bookInfo = BookInfoFacade.getInstance().getBookInfo(readBookInfo.getUserId(),bookId,readBookInfo.getSourceId(),true);

            PayInfo payInfo = readBookInfo.getPayInfo();
            if (bookInfo != null) {
                try {
                    // Long.parseLong throws on null or non-numeric text, so an unparsable catalog
                    // time keeps the previous last-chapter time.
                    readBookInfo.setLastChapterUpdateTime(Long.parseLong(bookInfo.getCatalogUpdateTime()));
                } catch (final Exception e) {
                    /*
                     * 更新时间无法解析时忽略
                     */
                }
                if (payInfo instanceof NovelPayInfo) {
                    NovelPayInfo novelPayInfo = (NovelPayInfo)payInfo;
                    // A state other than 0 or 1 keeps the current manual-buy choice. The batch
                    // discount below is copied whatever the state is.
                    if (bookInfo.getBookAutoBuyState() == 0) {
                        //关闭自动购买
                        novelPayInfo.setManualBuy(true);
                    } else {
                        if (1 == bookInfo.getBookAutoBuyState()) {
                            //开启自动购买
                            novelPayInfo.setManualBuy(false);
                        }
                    }

                    novelPayInfo.setBatchDiscount(bookInfo.getBatchDiscount());
                }
                payInfo.setMonthlyPay("1".equals(bookInfo.getMonthlyPaymentFlag()));
                payInfo.setVipFreeRead(bookInfo.getVipFreeRead() == 1);
                readBookInfo.setBookName(bookInfo.getBookName());
                readBookInfo.setBookSerializeState(bookInfo.getBookStatus());
                // The cover URL and the author (below) are replaced only when the server sends
                // non-empty text, so a blank field keeps the existing value. Most other fields are
                // overwritten as sent.
                if (!TextUtils.isEmpty(bookInfo.getBookCoverImgUrl())) {
                    readBookInfo.setImageUrl(bookInfo.getBookCoverImgUrl());
                }
                readBookInfo.setTitlePageIntro(bookInfo.getTitlePageIntro());
                readBookInfo.setBrief(bookInfo.getBookIntro());
                readBookInfo.setBookDownSize(bookInfo.getFsize());
                readBookInfo.setTryReadSize(bookInfo.getTsize());
                if(!TextUtils.isEmpty(bookInfo.getBookAuthorName())){
                    readBookInfo.setAuthor(bookInfo.getBookAuthorName());
                }

                readBookInfo.setShareUrl(bookInfo.getShareUrl());
                readBookInfo.setAuthorId(bookInfo.getAuthorId());

                FeatureInfo featureInfo = readBookInfo.getFeatureInfo();
                featureInfo.setRewardState(bookInfo.getRewardState());
                featureInfo.setRecommendTicketState(bookInfo.getRecommendTicketState());
                featureInfo.setMonthTicketState(bookInfo.getMonthTicketState());
                featureInfo.setFeatureOpt(bookInfo.getReadFeatureOpt());

                // A value of -1 leaves the cover setting alone, 0 closes the cover and any other
                // value opens it. Read hide state has no such skip: 0 sets read-open to false and
                // anything else sets it to true.
                int coverHideState = bookInfo.getCoverHideState();
                if (coverHideState != -1) {
                    featureInfo.setCoverOpen(coverHideState != 0);
                }

                featureInfo.setFreeReadActBook(bookInfo.getFreeReadAct());
                featureInfo.setCommentCount(bookInfo.getCommentCount());
                featureInfo.setRelateBid(bookInfo.getRelateBid());
                featureInfo.setRelateAudioBid(bookInfo.getRelateAudioBid());
                featureInfo.setRelateTopClass(bookInfo.getRelateTopClass());
                featureInfo.setReadCount(bookInfo.getReadCount());
                featureInfo.setBookWordCount(bookInfo.getBookWordCount());
                featureInfo.setReadOpen(bookInfo.getReadHideState() != 0);
                // A book counts as hidden only for the exact string "Y". Null or any other text
                // counts as visible.
                featureInfo.setHide(TextUtils.equals(bookInfo.getBookHideState(), "Y"));
                payInfo.setDisType(bookInfo.getDisType());
                payInfo.setSupportVipCoupon(bookInfo.getIsSupportVipCoupon() == 1);
            } else {
                // Without server data, the title head page shows only if the isShowReadHead config
                // (default true) is on and the book's top class is in the whitelist. Manual buy is
                // also forced on.
                FeatureInfo featureInfo = readBookInfo.getFeatureInfo();
                boolean shouldShowReadHead = ConfigReader.getBoolean("isShowReadHead", true) &&
                        ReadHeadWhiteList.getInstance().isInWhiteList(readBookInfo.getTopClass());
                featureInfo.setTitleHeadPageOpen(shouldShowReadHead);
                if (payInfo instanceof NovelPayInfo) {
                    ((NovelPayInfo)payInfo).setManualBuy(true);
                }
            }
        }
    }

    /**
     * A null book gives an empty key, and isPreloaded, preload, resetPreloaded and markPreloaded
     * all reject empty keys.
     */
    public static String getPreloadKey(final ReadBookInfo readBookInfo) {
        if (readBookInfo == null) {
            return "";
        }

        String key = "";
        if (ReaderStatUtils.isLocal(readBookInfo)) {
            key = readBookInfo.getFilePath();
        } else {
            key = readBookInfo.getBookId();
        }
        return key;
    }

    /**
     * Returns true only after a preload for this key has completed. An empty key, an unseen key or
     * a key reset by a newer preload returns false.
     */
    public static boolean isPreloaded(String preLoadKey) {
        if (TextUtils.isEmpty(preLoadKey)) {
            return false;
        }
        Boolean isPreloadedObj = preloadedStates.get(preLoadKey);
        return isPreloadedObj != null && isPreloadedObj;
    }

    @WorkerThread
    public static void preload(@NonNull final ReadBookInfo readBookInfo) {
        // An empty key stops here, so no task is queued and no state is recorded.
        final String preLoadKey = getPreloadKey(readBookInfo);
        if (TextUtils.isEmpty(preLoadKey)) {
            return;
        }
        // Clearing the flag first makes isPreloaded return false while the task is pending, even
        // if an earlier preload of the same book had finished.
        resetPreloaded(preLoadKey);
        ServiceLocator.get(TrackerService.class).postDelayed(
                new Runnable() {
                    @Override
                    public void run() {
                        fillBookInfo(readBookInfo);
                        // The key is computed again when the task runs, so it matches the one
                        // cleared above only while the book's path or id is unchanged.
                        markPreloaded(getPreloadKey(readBookInfo));
                    }
                });
    }

    public static void initReadResource(@NonNull final ReadBookInfo readBookInfo) {
        // The holder is attached to readBookInfo straight away but stays unfilled until the queued
        // task runs. clearFlag runs now, and setFlag runs only after the value is set.
        final KeyValueInfo readResourceInfo = new KeyValueInfo();
        readBookInfo.setReadResourceInfo(readResourceInfo);
        ReadSettingsBean.clearFlag();
        ServiceLocator.get(TrackerService.class).postDelayed(
                new Runnable() {
                    @Override
                    public void run() {
                        SkinUtils.isNightSkin(AppContextHolder.get());
                        int fontSize = DalmeRiaSettings.DEFAULT_VALUE;
                        readResourceInfo.setKey(null);
                        readResourceInfo.setValue(DalmeRiaSettings.getBackgroundImagePath(AppContextHolder.get()));
                        ReadSettingsBean.setFlag();
                    }
                });
    }

    public static void addListener(PreLoadListener listener) {
        listeners.add(listener);
    }

    /**
     * Stores false instead of removing the entry, and isPreloaded treats both cases the same.
     */
    public static void resetPreloaded(String preLoadKey) {
        if (TextUtils.isEmpty(preLoadKey)) {
            return;
        }
        preloadedStates.put(preLoadKey, false);
    }

    public static void removeListener(PreLoadListener listener) {
        if (!listeners.isEmpty()) {
            listeners.remove(listener);
        }
    }

    public interface PreLoadListener {
    }
}
