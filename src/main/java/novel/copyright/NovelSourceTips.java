/*
 * Holds static settings and texts for source tips, seeded with defaults and overwritten by
 * parseConfig, and keeps per-user counters in KeyValueStore under keys that end in the user id.
 * getTodayShowTimes compares the stored day with today's midnight and resets the count when the
 * day has changed. increaseShowSourceTipTimes only adds one and never touches the stored day, so
 * on a new day getTodayShowTimes must run first for the count to start again from zero.
 * isCopyrightRequestDue measures the time since the stored last request against the configured
 * interval.
 */
package novel.copyright;

import com.uc.application.novel.adapter.NovelSDKEngine;

import java.util.Date;

import org.json.JSONObject;

import fv2.KeyValueStore;

public class NovelSourceTips {

    //root switch
    private static boolean rootSwitch;

    //show/hide dialog switch
    private static boolean tipsDialogSwitch;

    //interval hours
    private static int tipsIntervalHourPerBook = 7 * 24;

    //max per day
    private static int maxTipsTimesPerDay = 1;

    //max cnt match book
    private static int matchBookMaxNum = 0;

    //load more cnt match book
    private static int matchBookMoreMaxNum = 0;

    //cnt match book request interval
    private static int matchBookIntervalMinutes = 30;

    //dialog title
    private static String title = "为您搜索到更好的阅读源";

    //dialog content
    private static String content = "立即换源，享受沉浸式阅读体验";

    //dialog confirm button text
    private static String confirmButton = "换源体验";

    //dialog cancel button text
    private static String cancelButton = "下次再说";

    //add today show times
    public static void increaseShowSourceTipTimes() {
        String uid = NovelSDKEngine.getInstance().getSessionService().getUserId();
        int todayTimes = KeyValueStore.getInt("show_source_tip_times_" + uid, 0);
        KeyValueStore.putInt("show_source_tip_times_" + uid, todayTimes + 1);
    }

    public static String getCancelButton() {
        return cancelButton;
    }

    public static String getConfirmButton() {
        return confirmButton;
    }

    public static String getContent() {
        return content;
    }

    public static String getTitle() {
        return title;
    }

    public static int getMatchBookMaxNum() {
        return matchBookMaxNum;
    }

    public static int getMatchBookMoreMaxNum() {
        return matchBookMoreMaxNum;
    }

    public static int getMaxTipsTimesPerDay() {
        return maxTipsTimesPerDay;
    }

    public static int getTipsIntervalHourPerBook() {
        return tipsIntervalHourPerBook;
    }

    //get today show times
    public static int getTodayShowTimes() {
        String uid = NovelSDKEngine.getInstance().getSessionService().getUserId();

        long lastDate = KeyValueStore.getLong("last_show_source_tip_date_" + uid, 0L);

        Date date = new Date();
        // Today's local midnight, built from the year, month and day fields, so every call within
        // one day yields the same value.
        long currentDate = new Date(date.getYear(), date.getMonth(), date.getDate()).getTime();

        // A different stored day, including the default 0 on first use, resets the count to 0 and
        // stores today.
        if (lastDate == currentDate) {
            return KeyValueStore.getInt("show_source_tip_times_" + uid, 0);
        } else {
            KeyValueStore.putLong("last_show_source_tip_date_" + uid, currentDate);
            KeyValueStore.putInt("show_source_tip_times_" + uid, 0);

            return 0;
        }
    }

    public static boolean isRootSwitch() {
        return rootSwitch;
    }

    public static boolean isTipsDialogSwitch() {
        return tipsDialogSwitch;
    }

    public static boolean isCopyrightRequestDue() {
        long lastRequestTime = KeyValueStore.getLong("last_request_copyright_book_time_" + NovelSDKEngine.getInstance().getSessionService().getUserId(), 0L);

        // The default 30 minutes is 1,800,000 ms. With no stored time the default 0 makes a
        // request due, and abs measures a stored time later than now by its distance.
        return Math.abs(System.currentTimeMillis() - lastRequestTime) > matchBookIntervalMinutes * 60 * 1000;
    }

    public static void parseConfig(JSONObject result) {
        JSONObject config = result.optJSONObject("config");
        if (null != config) {
            rootSwitch = config.optBoolean("rootSwitch");
            tipsDialogSwitch = config.optBoolean("tipsDialogSwitch");
            // A present config object overwrites every field, and a missing key yields 0 from
            // optInt or false from optBoolean instead of keeping the default.
            tipsIntervalHourPerBook = config.optInt("tipsIntervalHourPerBook");
            maxTipsTimesPerDay = config.optInt("maxTipsTimesPerDay");
            matchBookMaxNum = config.optInt("matchBookMaxNum");
            matchBookMoreMaxNum = config.optInt("matchBookMoreMaxNum");
            matchBookIntervalMinutes = config.optInt("matchBookIntervalMinutes");
        }

        // The dialog texts are replaced in the same way, whether or not a config object was
        // present.
        JSONObject copy = result.optJSONObject("dialog");
        if (null != copy) {
            title = copy.optString("title");
            content = copy.optString("content");
            confirmButton = copy.optString("confirmButton");
            cancelButton = copy.optString("cancelButton");
        }
    }
}
