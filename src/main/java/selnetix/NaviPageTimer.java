/*
 * Times a page load through numbered stages and reports the durations when the finish stage
 * arrives. Each stage writes the current wall-clock time into one shared Timing object. Stage 4
 * resets the object and marks window entry; stages 5, 6 and 8 mark loading, page start and scroll.
 * Stage 7 computes the durations from window entry and sends one custom stat event keyed by the
 * page url.
 */
package selnetix;

import android.os.SystemClock;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.config.RuntimeSettings;
import com.alrivik.feature.webwindow.stat.WebWindowStat;

import util.StringUtils2;

import java.util.HashMap;

public class NaviPageTimer {
	private WebWindowStat.Timing timing = new WebWindowStat.Timing();
	/**
	 * Reported as "1" only for this instance's first finish event, then cleared.
	 */
	private boolean firstLoad = true;
	/**
	 * coreReady is static, so one value is shared by every timer and reported as core_ready.
	 */
	private String pageUrl;public static boolean coreReady;
	public NaviPageTimer(String url) {
		pageUrl = url;
	}
	public void recordStage(int stage, Object obj) {
		long timeStamp = System.currentTimeMillis();
		HashMap<String, String> arg = obj instanceof HashMap ? (HashMap) obj : null;
		WebWindowStat.Timing st = timing;
		switch (stage) {
			default:
				break;
			case 4:
				st.urlLoadingTime = 0;
				st.pageStartTime = 0;
				st.pageFinishTime = 0;
				st.scrollTime = 0;
				st.windowEnteredTime = 0;
				st.extraInfo = "";
				st.windowEnteredTime = timeStamp;
				break;
			case 5:
				st.urlLoadingTime = timeStamp;
				if (arg != null) {
					st.cacheFrom = arg.containsKey("fromcache") ? StringUtils2.parseInt(arg.get("fromcache"), 0) : 0;
				}
				break;
			case 6:
				st.pageStartTime = timeStamp;
				break;
			case 8:
				st.scrollTime = timeStamp;
				break;
			case 7: {
				st.pageFinishTime = timeStamp;
				HashMap<String, String> stats = new HashMap<>(8);
				// All durations count from window entry: with entry at 1000, loading at 1200,
				// start at 1500 and finish at 2100, t0 is 200, t1 is 500 and t2 is 1100.
				long cacheCost = st.urlLoadingTime - st.windowEnteredTime;
				long netCost = st.pageStartTime - st.windowEnteredTime;
				long totalCost = timeStamp - st.windowEnteredTime;
				stats.put("url", arg == null ? "" : arg.get("url"));
				stats.put("t0", String.valueOf(cacheCost));
				stats.put("t1", String.valueOf(netCost));
				stats.put("t2", String.valueOf(totalCost));
				stats.put("first", firstLoad ? "1" : "0");
				stats.put("first_draw", String.valueOf(SystemClock.elapsedRealtime() - RuntimeSettings.sFirstDrawTime));
				stats.put("core_ready", coreReady ? "1" : "0");
				stats.put("cache_from", String.valueOf(st.cacheFrom));
				stats.put("ev_ct", "discovery_navi");
				StatAgent.onCustomEvent(null, 19999, pageUrl, null, null, null, stats);
				firstLoad = false;
			}
			break;
		}
	}
}
