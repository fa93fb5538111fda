/*
 * Decides whether to prompt a reader to write a post about a book after reading, and tracks the
 * reading time that gates the prompt. recordReaderTime, recordEnterTime and recordExitTime add
 * each reader session's seconds to a stored interval. showGuide then checks that interval and the
 * per-user counters against the guide data through shouldShowGuide. Show type 0 reads cached JSON
 * guide data and opens a two-button dialog; any other type loads pop data from the operation
 * registry and posts a shelf task. onExitReader handles the chosen action, and state lives in the
 * "novel" preferences and the singleton's needsReset flag.
 */
package novel.publishguide;

import android.content.Context;
import android.text.TextUtils;

import com.bravadex.android.templates.data.Books;
import com.google.gson.Gson;
import com.norveza.platform.community.quark.publish.guide.pre.PopGuideData;
import com.norveza.platform.community.quark.publish.guide.pre.PublishPostGuideCustomView;
import com.norveza.platform.community.quark.publish.guide.pre.PublishPostGuideData;
import com.norveza.platform.community.quark.publish.guide.pre.PublishPostGuideReadTips;
import com.norveza.platform.community.quark.publish.guide.pre.pop.PublishPostGuidePopData;
import com.norveza.platform.framework.api.AccountManagerApi;
import com.norveza.platform.framework.api.router.RouterApi;
import com.norveza.platform.framework.util.DateUtils2;
import com.norveza.platform.skin.SkinHelper;
import com.norveza.platform.widgets.dialog.PlatformDialog;
import com.uc.application.novel.framework.router.NovelRouter;
import com.uc.application.novel.model.domain.QuavaNex;
import com.uc.application.novel.model.domain.ShelfItem;
import com.uc.application.novel.model.usecase.AddShelfUseCase;

import app.config3.ConfigReader;
import locator.ServiceLocator;
import operation2.OperationRegistry;
import popconfig.PublishGuidePopConfig;
import postpublish.PublishHelper;
import gv2.PreferenceManager2;
import lifecycle.DataMap;
import app.service.api.TrackerService;

import java.util.Collections;
import java.util.HashMap;

public class ReadingNotesGuide {

    private static final String FLAG_READING_NOTES_DATA = "FLAG_READING_NOTES_DATA";
    private static final String FLAG_READING_NOTES_READ_TIME_INTERVAL = "FLAG_READING_NOTES_READ_TIME_INTERVAL";
    private static final String FLAG_READING_NOTES_HAS_SHOW = "FLAG_READING_NOTES_HAS_SHOW";
    private static final String FLAG_READING_NOTES_NO_ACTION = "FLAG_READING_NOTES_NO_ACTION";
    private static final String FLAG_READING_NOTES_SHOW_CURRENT_DATE = "FLAG_READING_NOTES_SHOW_CURRENT_DATE";

    /**
     * When true, the next recordEnterTime zeroes the accumulated reading interval. getInstance and
     * resetReaderState set it, and recordEnterTime clears it.
     */
    private boolean needsReset;
    /** Set while the guide waits for other dialogs to close before it may show. */
    private boolean pendingShow;

    private static ReadingNotesGuide instance;

    /**
     * Creates the shared instance lazily with needsReset set, so the first recorded reader entry
     * starts the interval from zero.
     */
    public static ReadingNotesGuide getInstance() {
        if (instance == null) {
            instance = new ReadingNotesGuide();
            instance.needsReset = true;
        }
        return instance;
    }

    public void setPendingShow(boolean pendingShow) {
        this.pendingShow = pendingShow;
    }

    /**
     * The key carries both the user id and the show type; for example, user u1 with type 0 gives
     * getNotRequestForeverKey_u1_0, so stopping one show type leaves the other free to request.
     */
    private String buildNotRequestKey(int type) {
        return "getNotRequestForeverKey" + "_" + ServiceLocator.get(AccountManagerApi.class).getUserId() + "_" + type;
    }

    /**
     * This per-user flag gates recordReaderTime; recordEnterTime sets it and resetReaderState
     * clears it.
     */
    public String buildHasEnterReaderKey() {
        return "getHasEnterReaderKey" + "_" + ServiceLocator.get(AccountManagerApi.class).getUserId();
    }

    /**
     * Returns true only when every filter passes: the show switch for the entry path, a supported
     * book, enough reading time, the quiet-day gap since the last show, and the no-action limit.
     * Its one side effect is writing the never-request flag when the limit is reached.
     */
    private boolean shouldShowGuide(PopGuideData data, QuavaNex book, Books stack, boolean fromBookCoverSearch) {
        if (data == null) {
            return false;
        }
        // 是否符合展示要求
        if (fromBookCoverSearch) {
            // Book-cover-search entries use the first switch and all other entries use the second;
            // any value other than 1 hides the guide.
            if (data.norvezaBookIsShow() != 1) {
                return false;
            }
        } else {
            if (data.webBookIsShow() != 1) {
                return false;
            }
        }

        // 过滤不支持的书籍类型
        if (stack == null) {
            // 如果书籍信息是空, 则从book去获取信息
            if (book == null) {
                return false;
            }
            int type = book.getType();
            String origin = book.getSource();
            // When only book is available, it is rejected if its type or read type matches these
            // values or its source is "local".
            if (type == 3
                    || type == 6
                    || TextUtils.equals(origin, "local")
                    || book.getReadType() == 1
            ) {
                return false;
            }
        } else {
            // 从stack中获取信息
            if (stack.getLocalBookType() == 3
                    || stack.isOpenAudio() // 听书
            ) {
                return false;
            }
        }

        // 符合阅读时长要求
        long interval = PreferenceManager2.of("novel").getLong(FLAG_READING_NOTES_READ_TIME_INTERVAL, 0);
        if (interval >= data.readTimestamp()) {
            // 符合免打扰时间要求
            boolean hasShow = PreferenceManager2.of("novel").getBoolean(buildHasShowKey(),
                    false);
            if (hasShow) {
                // 上次显示时间
                String lastShowDateStr = PreferenceManager2.of("novel").getString(buildShowDateKey(),
                        DateUtils2.today());
                String currentDateStr = DateUtils2.today();
                // 间隔免打扰天数
                int intervalDay = data.intervalDay();
                int currentInterval = DateUtils2.daysBetween(lastShowDateStr, currentDateStr);
                // The guide stays hidden while the day gap is at most intervalDay; with
                // intervalDay 3, a gap of 3 hides it and a gap of 4 lets it through.
                if (currentInterval <= intervalDay) {
                    return false;
                }
            }
            // 连续无动作不展示过滤
            int actionNoActionTimes = PreferenceManager2.of("novel").getInt(buildNoActionKey(),
                    0);
            // showGuide adds one to this counter on each dialog show and onExitReader zeroes it;
            // with noActionTimes 3, the attempt after three ignored shows is refused and stops
            // further requests.
            if (actionNoActionTimes >= data.noActionTimes()) {
                // The flag is written for the configured show type, which is the same key
                // showGuide checks through isNotRequestForever.
                int type = getReadingNotesShowType();
                // 无动作已达到上限，不再请求
                PreferenceManager2.of("novel").putBoolean(buildNotRequestKey(type), true);
                return false;
            }
            // 经历过以上层层阻隔可以尝试展示了
            return true;
        }
        return false;
    }

    /**
     * 读后感引导的展示方式
     *
     * @return 0 为弹窗方式，其他值走书架任务方式
     */
    public int getReadingNotesShowType() {
        // When the value 1 is returned, showGuide takes the shelf-task branch instead of the
        // dialog.
        return ConfigReader.getInt("readingNotesShowType", 1);
    }

    public boolean isNotRequestForever(int type) {
        return PreferenceManager2.of("novel").getBoolean(buildNotRequestKey(type), false);
    }

    /**
     * The show-state keys carry the user id and the current show type, so changing the configured
     * type starts fresh has-shown, no-action and date records.
     */
    public String buildHasShowKey() {
        return FLAG_READING_NOTES_HAS_SHOW + "_" + ServiceLocator.get(AccountManagerApi.class).getUserId() + "_" + getReadingNotesShowType();
    }

    public String buildNoActionKey() {
        return FLAG_READING_NOTES_NO_ACTION + "_" + ServiceLocator.get(AccountManagerApi.class).getUserId() + "_" + getReadingNotesShowType();
    }

    public String buildShowDateKey() {
        return FLAG_READING_NOTES_SHOW_CURRENT_DATE + "_" + ServiceLocator.get(AccountManagerApi.class).getUserId() + "_" + getReadingNotesShowType();
    }

    /**
     * Records only after recordEnterTime has set the has-entered flag, and always stores whole
     * seconds.
     */
    public void recordReaderTime(boolean isEnter) {
        boolean hasEnter = PreferenceManager2.of("novel").getBoolean(buildHasEnterReaderKey(), false);
        if (hasEnter) {
            if (isEnter) {
                recordEnterTime(System.currentTimeMillis() / 1000);
            } else {
                recordExitTime(System.currentTimeMillis() / 1000);
            }
        }
    }

    /**
     * Clears the has-entered flag and sets needsReset. With resetTime false, recordReaderTime then
     * records nothing until recordEnterTime is called directly. With resetTime true, the
     * recordEnterTime(0) call below sets the flag again, zeroes the interval and stores an enter
     * time of 0.
     */
    public void resetReaderState(boolean resetTime) {
        PreferenceManager2.of("novel").putBoolean("getIsWebBookKey", false);
        // 清除
        PreferenceManager2.of("novel").putString("getWebBookDataKey", "");
        // 重置
        PreferenceManager2.of("novel").putBoolean(buildHasEnterReaderKey(), false);
        needsReset = true;
        if (resetTime) {
            // 清除时间
            recordEnterTime(0);
            // Because the stored enter time is now 0, this exit adds nothing to the interval.
            recordExitTime(0);
        }
    }

    public void recordEnterTime(long time) {
        // Only on the first call after needsReset is set is the accumulated interval zeroed,
        // before the new enter time is stored.
        if (needsReset) {
            needsReset = false;
            PreferenceManager2.of("novel").putLong(FLAG_READING_NOTES_READ_TIME_INTERVAL, 0L);
            long interval = PreferenceManager2.of("novel").getLong(FLAG_READING_NOTES_READ_TIME_INTERVAL, 0);
            PreferenceManager2.of("novel").putLong(FLAG_READING_NOTES_READ_TIME_INTERVAL, interval);
        }
        PreferenceManager2.of("novel").putLong("getEnterReaderTimeKey" + "_" + ServiceLocator.get(AccountManagerApi.class).getUserId(), time);
        PreferenceManager2.of("novel").putBoolean(buildHasEnterReaderKey(), true);
    }

    public void recordExitTime(long time) {
        PreferenceManager2.of("novel").putLong("getExitReaderTimeKey" + "_" + ServiceLocator.get(AccountManagerApi.class).getUserId(), time);
        long enterTime = PreferenceManager2.of("novel").getLong("getEnterReaderTimeKey" + "_" + ServiceLocator.get(AccountManagerApi.class).getUserId(), 0);
        long offset = 0;
        // Adds exit minus stored enter time to the interval: entering at 1000 and exiting at 1600
        // adds 600, while an enter time of 0 adds nothing. The enter time stays stored, so each
        // exit is measured from the latest recorded entry.
        if (enterTime > 0) {
            offset = time - enterTime;
        }
        long interval = PreferenceManager2.of("novel").getLong(FLAG_READING_NOTES_READ_TIME_INTERVAL, 0);
        interval += offset;
        PreferenceManager2.of("novel").putLong(FLAG_READING_NOTES_READ_TIME_INTERVAL, interval);
    }

    public void showGuide(Context context, QuavaNex book, Books stack, boolean fromBookCover) {
        // Clears the has-entered flag and marks needsReset, so the completion calls after the
        // dialog zero the interval.
        resetReaderState(false);
        int type = getReadingNotesShowType();
        if (type == 0) {
            // Once the no-action limit has stopped the dialog type, the cached guide JSON is
            // dropped and no further checks run.
            if (isNotRequestForever(0)) {
                // 无动作浮层已达到上限，清除缓存
                PreferenceManager2.of("novel").putString(FLAG_READING_NOTES_DATA, "");
                return;
            }

            String json = PreferenceManager2.of("novel").getString(FLAG_READING_NOTES_DATA, "");
            // An empty cache gives null data, which shouldShowGuide rejects, so guideData is
            // non-null past that check.
            PublishPostGuideData guideData = (TextUtils.isEmpty(json) ? null : new Gson().fromJson(json, PublishPostGuideData.class));

            if (shouldShowGuide(guideData, book, stack, fromBookCover)) {
                // The show date, has-shown flag and no-action count are updated before the tips
                // check, so a show is counted even when the data carries no tips.
                PreferenceManager2.of("novel").putString(buildShowDateKey(),
                        DateUtils2.today());
                PreferenceManager2.of("novel").putBoolean(buildHasShowKey(), true);
                // 本次展示次数+1
                int actionNoActionTimes = PreferenceManager2.of("novel").getInt(buildNoActionKey(),
                        0);
                PreferenceManager2.of("novel").putInt(buildNoActionKey(), actionNoActionTimes + 1);
                PublishPostGuideReadTips tips = guideData.getReadTips();
                if (tips != null) {
                    PublishPostGuideCustomView customView = new PublishPostGuideCustomView(context);
                    String bookName = "";
                    if (stack == null) {
                        if (book == null) {
                            return;
                        } else {
                            bookName = book.getTitle();
                        }
                    } else {
                        bookName = stack.getBookName();
                    }
                    customView.bindTips(tips, bookName);
                    // Both button labels fall back to built-in texts when the tips give empty
                    // ones.
                    String left_text = "发个吐槽";
                    if (TextUtils.isEmpty(tips.getLeftButtonText())) {
                    } else {
                        left_text = tips.getLeftButtonText();
                    }
                    String right_text = "卖个安利";
                    if (TextUtils.isEmpty(tips.getRightButtonText())) {
                    } else {
                        right_text = tips.getRightButtonText();
                    }
                    PlatformDialog.Builder dialogbuilder = new PlatformDialog.Builder(SkinHelper.getSkinContext(context));
                    dialogbuilder.setCustomView(customView);
                    dialogbuilder.setTopMargin(0);
                    dialogbuilder.setRequestCode(2202);
                    // Each button's listener gets this guide, the tips, book, stack and the label
                    // it shows.
                    dialogbuilder.setNegativeButton(
                            left_text,
                            new PublishPostGuideReadTipsDismissListener(this, tips, book, stack, left_text));
                    dialogbuilder.setPositiveButton(
                            right_text,
                            new PublishPostGuideReadTipsListener(this, tips, book, stack, right_text));
                    PlatformDialog dialog = dialogbuilder.build();
                    dialog.show();
                    customView.setDialog(dialog);
                    // 一次浮层展示流程完成
                    recordEnterTime(0);
                    recordExitTime(0);
                }
            }
        } else {
            boolean isNotRequestForever = isNotRequestForever(type);
            if (isNotRequestForever) return;
            // Non-zero types use pop data loaded from the operation registry instead of the cached
            // JSON, and the cast requires the stored value to be PublishPostGuidePopData.
            PublishPostGuidePopData model = (PublishPostGuidePopData) OperationRegistry.INSTANCE.getSerializer().load(PublishGuidePopConfig.KEY).getSecond();
            boolean shouldShow = shouldShowGuide(model, book, stack, fromBookCover);
            if (!shouldShow) return;
            PublishPostGuideShelfTask publishPostGuideShelfTask = new PublishPostGuideShelfTask(this, book, stack, context);
            // The shelf task, holding this guide, the book data and the context, is handed to
            // TrackerService.postDelayed to run later.
            ServiceLocator.get(TrackerService.class).postDelayed(publishPostGuideShelfTask);
        }
    }

    /**
     * Handles an action taken on the guide. Zeroing the no-action count first means the limit
     * counts only shows that were ignored in a row. The method then opens url when one is given,
     * and otherwise opens a post page for the book.
     */
    static void onExitReader(ReadingNotesGuide thiz, int kind, String url, QuavaNex book, Books stack, String activitykey) {
        ShelfItem saveItem = null;
        // 清除无动作次数
        PreferenceManager2.of("novel").putInt(thiz.buildNoActionKey(), 0);

        // 有跳转链接时直接跳转
        if (!TextUtils.isEmpty(url)) {
            ServiceLocator.obtain(RouterApi.class).openUrl(url);
        } else {
            if (stack == null) {
                // 如果书籍信息是空，则通过book生成书架条目
                if (book != null) {
                    // Without stack, a shelf item built from book goes to
                    // PublishHelper.openPublishPage, and if either one is missing nothing opens.
                    saveItem = AddShelfUseCase.createItemFromBook(book);
                    if (saveItem != null) {
                        HashMap<String, Object> map = new HashMap<>();
                        if (!TextUtils.isEmpty(activitykey)) {
                            map.put("postContent", activitykey);
                        }
                        // A kind of 1 passes isDraftEnable false, and activitykey becomes
                        // postContent only when it is non-empty.
                        if (kind == 1) {
                            map.put("isDraftEnable", false);
                        }
                        PublishHelper.openPublishPage(Collections.singletonList(saveItem), "exitReader", map);
                    }
                }
            } else {
                HashMap<String, Object> map = new HashMap<>();
                if (!TextUtils.isEmpty(activitykey)) {
                    map.put("postContent", activitykey);
                }
                if (kind == 1) {
                    map.put("isDraftEnable", false);
                }
                // On the stack path, the book's origin is marked and the create_post page is
                // routed to directly, with type 3 and postType 0.
                stack.convertLocalType2GeneralStyle();
                stack.setBookFrom("exitBook");
                DataMap dataMap = new DataMap();
                dataMap.putString("from", "exitReader");
                dataMap.putInt("type", 3);
                dataMap.putInt("postType", 0);
                dataMap.putObject("bookList", Collections.singletonList(stack));
                // putAll merges the postContent and isDraftEnable entries into the route data.
                dataMap.putAll(map);
                NovelRouter.openPageWithTitle("create_post", dataMap);
            }
        }
    }
}
