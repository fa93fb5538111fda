/*
 * Tracks the current listening session and uploads its duration. startSession stamps a
 * server-adjusted start time and schedules a countdown; flushSession stamps the end time, uploads
 * and clears the session. The countdown task flushes and then restarts the same session object, so
 * a long listen is reported in interval-sized pieces. startListen and pauseListen record the play
 * state in status, which is copied into each session as it starts. setListenInfo must provide book
 * details before any session longer than one second is uploaded.
 */
package listen.stat;

import android.os.Handler;
import android.text.TextUtils;

import app.config3.ConfigReader;
import com.norveza.platform.framework.util.SharedPrefsUtil;
import com.norveza.platform.statistic.listen.ListenTimeUploader;

import listenmodel.ListenTimeSession;

import net.selladex.LazyValue;

import readtime.ReadTimeParams;
import readtime.TimeUploadManager;

import servertime.ServerTime;

import java.util.HashMap;
import java.util.Map;

public class ListenTimeManager {

    /**
     * Lazily created single instance. The Handler field binds to the looper of the thread that
     * first calls getInstance, so that thread needs a looper.
     */
    private static final LazyValue<ListenTimeManager> instanceHolder = new LazyValue<ListenTimeManager>() {
        @Override
        protected ListenTimeManager create(Object[] objects) {
            return new ListenTimeManager();
        }
    };

    private ListenTimeSession session;
    private ListenTimeUploader uploader;
    /**
     * Stays -1 until startListen (1) or pauseListen (0) is called; startSession applies it to each
     * new session.
     */
    private int status = -1;
    private Runnable countDownTask;
    private ReadTimeParams listenInfo;

    private final Handler handler = new Handler();

    private ListenTimeManager() {
        uploader = new ListenTimeUploader();
    }

    /**
     * Returns the countdown delay in ms. Within newInstallHighFrequencyTime hours (default 1) of
     * the stored install time, it uses listenTimeHighFrequency seconds (default 30, giving 30000
     * ms); otherwise it uses 180000 ms. A missing install time reads as 0, which is long past, so
     * the 3-minute delay applies.
     */
    private long computeUploadInterval() {
        long installTime = SharedPrefsUtil.getLong2("user_time_stat_config_file_name", "new_install_time", 0L);
        int highFrequencyThreshold = ConfigReader.getInt("newInstallHighFrequencyTime", 1);
        if (System.currentTimeMillis() - installTime < highFrequencyThreshold * 3600 * 1000L) {
            return ConfigReader.getInt("listenTimeHighFrequency", 30) * 1000;
        }
        return 3 * 60 * 1000L;
    }

    public static ListenTimeManager getInstance() {
        return instanceHolder.get();
    }

    public void startListen() {
        status = 1;
        if (session != null) {
            session.setStatus(1);
        }
    }

    public void setListenInfo(ReadTimeParams listenInfo) {
        this.listenInfo = listenInfo;
    }

    public void pauseListen() {
        status = 0;
        if (session != null) {
            session.setStatus(0);
        }
    }

    public void setContentId(String contentId) {
        if (session != null) {
            session.setListenType(contentId);
        }
    }

    public void startSession(ListenTimeSession session) {
        if (session == null) {
            return;
        }
        this.session = session;
        // Times are epoch seconds plus the server offset, matching the end time set in
        // flushSession.
        session.setStartTime(System.currentTimeMillis() / 1000 + ServerTime.getOffsetSeconds());
        this.session.setStatus(status);
        if (countDownTask == null) {
            // The task is created once and reused, so removeCallbacks below cancels any earlier
            // schedule before a new one is posted.
            countDownTask = () -> {
                long interval = computeUploadInterval();
                // The session is captured before flushSession nulls the field, so the same object
                // can restart with a count_down start action that carries the interval.
                ListenTimeSession expiredSession = this.session;
                expiredSession.setEndAction("count_down_" + interval);
                this.flushSession();
                // 继续下一次计时
                expiredSession.setStartAction("count_down_" + interval);
                startSession(expiredSession);
            };
        }
        handler.removeCallbacks(countDownTask);
        handler.postDelayed(countDownTask, computeUploadInterval());
        // Runs on every start, including each countdown restart.
        if (listenInfo != null) {
            TimeUploadManager.getInstance().uploadListenTime(listenInfo.getPageCount());
        }
    }

    public void flushSession() {
        // Acts only when a session is current; the pending countdown is removed so it does not
        // fire for a cleared session.
        if (session != null) {
            session.setEndTime(System.currentTimeMillis() / 1000 + ServerTime.getOffsetSeconds());
            upload(session);
            session = null;
            handler.removeCallbacks(countDownTask);
        }
    }

    private void upload(ListenTimeSession session) {
        if (session == null) {
            return;
        }
        long playCost = session.getEndTime() - session.getStartTime();
        // Sessions of one second or less are dropped: a start of 100 and an end of 101 give
        // playCost 1, and nothing is sent.
        if (playCost <= 1) {
            return;
        }
        Map<String, String> chapterInfo = new HashMap<>();
        chapterInfo.put("chapter_id", session.getChapterId());
        chapterInfo.put("cid", session.getChapterId());
        // The chapter order is stored 0-based and reported 1-based.
        chapterInfo.put("chapter_order", String.valueOf(session.getChapterOrder() + 1));
        chapterInfo.put("is_pay_chapter", session.getPayChapter());
        Map<String, String> info = new HashMap<>();
        if (session.hasStartOffset()) {
            info.put("start_offset", String.valueOf(session.getStartOffset()));
        }
        if (session.hasEndOffset()) {
            info.put("end_offset", String.valueOf(session.getEndOffset()));
        }
        if (session.hasMinimized()) {
            info.put("is_minimized", String.valueOf(session.isMinimized()));
        }
        if (session.hasTotalTime()) {
            info.put("total_time", String.valueOf(session.getTotalTime()));
        }
        if (session.hasSpeed()) {
            info.put("speed", String.valueOf(session.getSpeed()));
        }
        if (session.hasTotalWord()) {
            info.put("total_word", String.valueOf(session.getTotalWord()));
        }
        info.put("ctime", String.valueOf(session.getStartTime()));
        info.put("stime", String.valueOf(session.getStartTime()));
        info.put("etime", String.valueOf(session.getEndTime()));
        info.put("play_time", String.valueOf(playCost));
        info.put("readObjType", String.valueOf(session.getReadObjType()));
        info.put("playtime", String.valueOf(playCost));
        info.put("listen_type", session.getListenType());
        info.put("voice_name", session.getVoiceName());
        info.put("book_total_word_cnt", listenInfo.getReadSeconds());
        // Session extras go in last, so they override any computed key with the same name.
        Map<String, String> sessionExtras = session.getExtras();
        if (sessionExtras != null && !sessionExtras.isEmpty()) {
            info.putAll(sessionExtras);
        }
        ReadTimeParams params = new ReadTimeParams();
        // An empty book id falls back to the fixed id "bendishu".
        params.setBookId(TextUtils.isEmpty(listenInfo.getBookId()) ? "bendishu" : listenInfo.getBookId());
        params.setStartTime(listenInfo.getStartTime());
        params.setChapterId(listenInfo.getChapterId());
        params.setEndTime(listenInfo.getEndTime());
        params.setPageCount(listenInfo.getPageCount());
        params.setBookName(listenInfo.getBookName());
        params.setAuthor(listenInfo.getAuthor());
        params.setSource(listenInfo.getSource());
        params.setUid(listenInfo.getUid());
        params.setListenTime(session.getListenTime());
        params.setType(session.getType());
        if (uploader != null)
            uploader.uploadListenTime(params, chapterInfo, info, ServerTime.isAdjusted());
    }
}
