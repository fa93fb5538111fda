/*
 * Reports doodle timing statistics through StatAgent, measuring each stage from a shared static
 * start time. reportCms or reportNativeCms must run first: they measure from
 * RuntimeSettings.sFirstDrawTime and start the timer, and the later stage reports measure from it.
 * Most reports add the common parameters built from the current FenleVioModel data.
 */
package doodle.stats;

import android.os.SystemClock;

import com.alrivik.business.promotion.doodle.model.FenleVioData;
import com.alrivik.business.promotion.doodle.model.FenleVioModel;
import com.alrivik.business.promotion.doodle.fenlevio.FenleVioTimeoutHandler;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.config.RuntimeSettings;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class DoodleStatReporter {

    public static final int DEFAULT_STAGE = 0;
    /**
     * Created once per class load, so every report in a process carries the same sid.
     */
    private static final String sessionId = UUID.randomUUID().toString();
    /**
     * Zero means the timer was never started or was discarded by a cms report.
     */
    private static long startTime = 0;

    /**
     * Session, data and URL fields are added only when the model has data; has_timeout is always
     * present, so the map is never empty.
     */
    public static Map<String, String> buildCommonParams() {
        Map<String, String> params = new HashMap<>();
        FenleVioModel model = FenleVioModel.getInstance();
        FenleVioData fenleVio = model.getData();
        if (fenleVio != null) {
            params.put("sid", sessionId);
            params.put("dataid", fenleVio.getDataId());
            params.put("mid", fenleVio.getMid());
            params.put("doodle_url", fenleVio.getUrl());
            params.put("series", fenleVio.series);
        }
        params.put("has_timeout", String.valueOf(FenleVioTimeoutHandler.hasTimeout()));
        return params;
    }

    /**
     * native doodle cms stat with the animation flag
     */
    public static void reportNativeCms(boolean animated) {
        Map<String, String> params = new HashMap<>();
        long currentTime = SystemClock.elapsedRealtime();
        // Example: first draw at 5000 ms and this call at 8000 ms gives time 3000; a first draw
        // time not yet set gives 0.
        long duration = currentTime - RuntimeSettings.sFirstDrawTime;
        if (RuntimeSettings.sFirstDrawTime <= 0) {
            duration = 0;
        }
        params.put("time", String.valueOf(duration));
        params.put("anim", String.valueOf(animated));
        StatAgent.onEvent(19999, DoodleStatPoints.nativeCmsStat, params);
        // The timer starts only when the measured gap is at most 10 s, so a zero gap also starts
        // it. A longer gap sets it to 0, which makes reportNativeS0 and reportTimeout skip and the
        // other reports flag cmstime_ok false.
        if (duration <= 10000L) {
            startTime = SystemClock.elapsedRealtime();
        } else {
            startTime = 0;
        }
    }

    public static void reportNativeS0(boolean animated) {
        // Sends nothing before a valid cms report; unlike the other stage reports it sends only
        // the time, without the common parameters.
        if (startTime <= 0) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        long lifeTime = SystemClock.elapsedRealtime() - startTime;
        params.put("time", String.valueOf(lifeTime));
        StatAgent.onEvent(19999, DoodleStatPoints.nativeS0Stat, params);
    }


    public static void reportTimeout() {
        // Skips when the timer is not running; time is the span from the cms report to now.
        if (startTime <= 0) {
            return;
        }
        Map<String, String> params = buildCommonParams();
        long timeout = SystemClock.elapsedRealtime() - startTime;
        params.put("time", String.valueOf(timeout));
        StatAgent.onEvent(19999, DoodleStatPoints.timeoutStat, params);
    }

    /**
     * 首次绘制到显示的耗时, 若耗时大于10秒，则视为无效打点
     */
    public static void reportCms() {
        // Unlike reportNativeCms this adds the common parameters and no anim flag. Both write the
        // same startTime, so whichever runs last sets the timer.
        Map<String, String> params = buildCommonParams();
        long currentTime = SystemClock.elapsedRealtime();
        long duration = currentTime - RuntimeSettings.sFirstDrawTime;
        if (RuntimeSettings.sFirstDrawTime <= 0) {
            duration = 0;
        }
        params.put("time", String.valueOf(duration));
        StatAgent.onEvent(19999, DoodleStatPoints.cmsStat, params);
        if (duration <= 10000L) {
            startTime = SystemClock.elapsedRealtime();
        } else {
            startTime = 0;
        }
    }

    public static void reportS0() {
        Map<String, String> params = buildCommonParams();
        // No guard here: with startTime 0 the time is the whole elapsedRealtime since boot, and
        // cmstime_ok false marks that value. Example: timer started at 8000 ms and a call at 9500
        // ms gives time 1500 and cmstime_ok true.
        long lifeTime = SystemClock.elapsedRealtime() - startTime;
        params.put("time", String.valueOf(lifeTime));
        params.put("cmstime_ok", String.valueOf(startTime > 0));
        StatAgent.onEvent(19999, DoodleStatPoints.s0Stat, params);
    }

    /**
     * Same calculation and flag as reportS0, sent under the s1 point.
     */
    public static void reportS1() {
        Map<String, String> params = buildCommonParams();
        long lifeTime = SystemClock.elapsedRealtime() - startTime;
        params.put("time", String.valueOf(lifeTime));
        params.put("cmstime_ok", String.valueOf(startTime > 0));
        StatAgent.onEvent(19999, DoodleStatPoints.s1Stat, params);
    }

    /**
     * Same calculation and flag as reportS0, sent under the s2 point.
     */
    public static void reportS2() {
        Map<String, String> params = buildCommonParams();
        long lifeTime = SystemClock.elapsedRealtime() - startTime;
        params.put("time", String.valueOf(lifeTime));
        params.put("cmstime_ok", String.valueOf(startTime > 0));
        StatAgent.onEvent(19999, DoodleStatPoints.s2Stat, params);
    }

    /**
     * Same calculation and flag as reportS0, sent under the webview point.
     */
    public static void reportWebview() {
        Map<String, String> params = buildCommonParams();
        long lifeTime = SystemClock.elapsedRealtime() - startTime;
        params.put("time", String.valueOf(lifeTime));
        params.put("cmstime_ok", String.valueOf(startTime > 0));
        StatAgent.onEvent(19999, DoodleStatPoints.webviewStat, params);
    }
}
