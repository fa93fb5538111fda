/*
 * Holds display limits for an exit recommendation. Limits are read from the key-value store at
 * construction and replaced by values from a parsed JSON bean. One instance is created through a
 * nested holder. parseBean parses the string, applyConfig copies the bean's limits into the fields
 * and persists them, and the callback then receives the bean. The constructor also resets today's
 * shown count when the last recorded show fell on an earlier day.
 */
package quaredex;

import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.webkit.ValueCallback;

import com.alibaba.fastjson.JSON;
import com.uc.application.novel.readerbusiness.opera.recbook.ExitRecoBookBean;

import fv2.KeyValueStore;

import java.util.Objects;

public class ExitRecoBookHandler {

    private static final class Holder {
        private static ExitRecoBookHandler instance = new ExitRecoBookHandler(null);

        public static ExitRecoBookHandler getInstance() {
            return Holder.instance;
        }
    }

    public static ExitRecoBookHandler getInstance() {
        return Holder.getInstance();
    }

    private static final String LAST_SHOWN_TIMES = "nl_last_shown_times";
    private static final String TODAY_SHOWN_TIMES = "nl_today_shown_times";
    private static final String INTERVALDAY = "nl_intervalDay";
    private static final String MAXREADTIME = "nl_maxReadTime";


    private static final String SHOW_TIMES_PER_DAY = "nl_show_times_per_day";
    private static final String SHOW_GAP = "nl_show_gap_between";

    private ExitRecoBookBean recoBook;

    /**
     * Defaults to 3 shows per day until the store or a parsed bean supplies another value.
     */
    private int showTimesPerDay = 3;

    /**
     * Kept in milliseconds; the stored default is 30 minutes, which is 1,800,000.
     */
    private int gapTime;

    private int intervalDay;
    private int maxReadTime;

    ExitRecoBookHandler(final ErrorHandler errHandler) {
        long lastShownTimes = KeyValueStore.getLong(LAST_SHOWN_TIMES, 0L);
        showTimesPerDay = KeyValueStore.getInt(SHOW_TIMES_PER_DAY, showTimesPerDay);
        gapTime = KeyValueStore.getInt(SHOW_GAP, (int) (30 * DateUtils.MINUTE_IN_MILLIS));
        int todayShownTimes = KeyValueStore.getInt(TODAY_SHOWN_TIMES, 0);
        intervalDay = KeyValueStore.getInt(INTERVALDAY, 0);
        // Defaults to 30*60, which is 1800, when the key is absent.
        maxReadTime = KeyValueStore.getInt(MAXREADTIME, 30*60);
        // 先判断是否为今天
        if (lastShownTimes != 0 && !DateUtils.isToday(lastShownTimes)) {
            // 重置今天的展示次数
            KeyValueStore.putInt(TODAY_SHOWN_TIMES, 0);
        }
    }

    private void applyConfig() {
        if (recoBook == null) {
            return;
        }
        showTimesPerDay = recoBook.getShowTimes();
        // Scaled by 1000 to match the millisecond default read in the constructor, so a bean value
        // of 1800 becomes 1,800,000.
        gapTime = recoBook.getGapTime() * 1000;
        intervalDay = recoBook.getIntervalDay();
        maxReadTime = recoBook.getMaxReadTime();
        KeyValueStore.putInt(SHOW_TIMES_PER_DAY, showTimesPerDay);
        KeyValueStore.putInt(SHOW_GAP, gapTime);
        KeyValueStore.putInt(INTERVALDAY, intervalDay);
        KeyValueStore.putInt(MAXREADTIME, maxReadTime);
    }

    /**
     * An empty string or a null parse result leaves the fields unchanged and skips the callback.
     * Any exception thrown while parsing, applying or calling back is logged and not rethrown.
     */
    public void parseBean(String s, ValueCallback<ExitRecoBookBean> callback) {
        if (TextUtils.isEmpty(s)) {
            return;
        }
        try {
            recoBook = JSON.parseObject(s, ExitRecoBookBean.class);
            if (recoBook == null)
                return;
            Objects.toString(recoBook);
            applyConfig();
            if (callback != null)
                callback.onReceiveValue(recoBook);
        } catch (Exception e) {
            Log.e("ExitRecoBookHandler", "onReceiveValue: parse data error",e);
        }

    }

}
