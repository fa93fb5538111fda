/*
 * Collects per-scene frame-timing statistics and reports them once a scene's time window has
 * passed. Callers register JankScene objects and feed each frame's class and FrameMetrics through
 * onFrame. Both calls only post work to one background thread, so the states map and the reused
 * log builder are touched from that thread alone. For each frame, every registered scene whose
 * window strictly contains the frame's vsync timestamp adds the frame to one of its per-class
 * counters. A scene whose end has passed gets a string map of counts, millisecond totals,
 * percentage rates and an fps figure through onReport, with optional tracing, debug display and
 * logging.
 */
package com.alrivik.base.monitor.interact.core;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;
import android.util.Log;
import android.view.FrameMetrics;

import com.alrivik.FeatureFlags;
import com.alrivik.base.monitor.interact.debug.DebugFPSView;
import com.alrivik.base.monitor.interact.window.bean.CustomSmoothFrameInfo;
import com.alrivik.config.ReleaseConfig;
import com.alrivik.model.SettingFlags;

import app.net.defense.SmoothDefenseStrategy;

import java.util.HashMap;
import java.util.Map;

import jank.JankScene;
import jank.StaleSceneFilter;

import trace.FrameTracer;

@TargetApi(Build.VERSION_CODES.O)
public class FrameBeanManager {

	/**
	 * Runs on its own HandlerThread started in the constructor; register and onFrame post here so
	 * that map inserts and frame dispatch run in arrival order on one thread.
	 */
	private final Handler worker;
	/**
	 * One SceneStats per registered scene, read and changed only by tasks running on worker.
	 */
	private final HashMap<JankScene, SceneStats> states = new HashMap<>(50);
	/**
	 * Used as milliseconds by the 1000 / vsyncPeriod cap in the report; for example 16.0 gives a
	 * cap of floor(62.5) = 62 fps.
	 */
	private final float vsyncPeriod;
	/**
	 * Null unless the frame_monitor_trace_enable setting was true at construction; every tracer
	 * call checks for null first.
	 */
	private FrameTracer tracer;
	private DebugListener debugListener;
	/**
	 * Reused across debug log calls and emptied after each one, which relies on those calls all
	 * running on worker.
	 */
	private final StringBuilder logBuilder = new StringBuilder();

	public interface DebugListener {
	}

	/**
	 * The worker thread is started before the handler is built, so register and onFrame can post
	 * to it as soon as the constructor returns.
	 */
	public FrameBeanManager(float vsyncPeriod) {
		HandlerThread workerThread = new HandlerThread("bean-worker", Process.THREAD_PRIORITY_DEFAULT);
		workerThread.start();
		this.vsyncPeriod = vsyncPeriod;
		this.worker = new Handler(workerThread.getLooper());
		if (SettingFlags.getBoolean("frame_monitor_trace_enable",false)) {
			tracer = new FrameTracer();
		}
	}

	/**
	 * Posts the insert to worker so it is ordered with frame dispatch; registering a scene already
	 * in the map keeps its existing stats and does not notify the tracer again.
	 */
	public void register(JankScene frameBean) {
		worker.post(() -> {
			if (!states.containsKey(frameBean)) {
				states.put(frameBean, new SceneStats());
				if (tracer != null) {
					tracer.onSceneAdded(frameBean);
				}
			}
		});
	}

	public void setDebugListener(DebugListener debugListener) {
		 this.debugListener = debugListener;
	}

	/**
	 * Returns at once; the frame's class and metrics are handled later on worker, in the order
	 * frames arrive.
	 */
	public void onFrame(SkateFrame frame, long vsyncTime, FrameMetrics timing) {
		worker.post(() -> dispatchFrame(frame, vsyncTime, timing));
	}

	/**
	 * First drops the entries matched by StaleSceneFilter, then checks the frame against every
	 * remaining scene's window.
	 */
	private void dispatchFrame(SkateFrame frame, long vsyncTime, FrameMetrics metrics) {
		states.entrySet().removeIf(new StaleSceneFilter());
		// dispatch frame data to every FrameBean.
		for (Map.Entry<JankScene, SceneStats> item : states.entrySet()) {
			JankScene scene = item.getKey();
			SceneStats stats = item.getValue();
			// This value is the same for every scene in the loop. A frame whose vsync equals a
			// scene's start or end time matches neither branch and is ignored for that scene.
			long frameVsyncId = metrics.getMetric(FrameMetrics.VSYNC_TIMESTAMP);
			if (frameVsyncId > scene.getStartTime() && frameVsyncId < scene.getEndTime()) {
				// on-going frame.
				// accumulate statistics data.
				if (scene.hasFirstFrame() && stats.active) {
					accumulate(stats.firstFrameStats, metrics, vsyncTime);
					logUnhealthyFrame(metrics,"window-first-frame");
					stats.active = false;
				} else switch (frame) {
					case WEAK: {
						accumulate(stats.weakStats, metrics, vsyncTime);
						logUnhealthyFrame(metrics,"weak");
					}
					break;
					case STRONG: {
						accumulate(stats.strongStats, metrics, vsyncTime);
						logUnhealthyFrame(metrics,"strong");
					}
					break;
					case FROZEN: {
						accumulate(stats.frozenStats, metrics, vsyncTime);
						logUnhealthyFrame(metrics,"frozen");
					}
					break;
					// Healthy frames and any unlisted class share healthStats and are not logged.
					case HEALTH:
					default: {
						accumulate(stats.healthStats, metrics, vsyncTime);
					}
				}
				if (tracer != null) {
					// The tracer gets the intended vsync in nanoseconds and the total duration cut
					// down to whole milliseconds.
					long intendedVsync = metrics.getMetric(FrameMetrics.INTENDED_VSYNC_TIMESTAMP);
					long totalTime = metrics.getMetric(FrameMetrics.TOTAL_DURATION) / 1_000_000;
					tracer.onFrame(scene, intendedVsync, totalTime);
				}
			} else if (frameVsyncId > scene.getEndTime()) {
				// completed.
				// report the statistics.
				if (stats != null) {
					// Any exception while building or reporting the map is logged by the catch
					// below, and onSceneFinished still runs afterwards.
					try {
						FrameStats frozenStats = stats.frozenStats;
						FrameStats strongStats = stats.strongStats;
						FrameStats weakStats = stats.weakStats;
						FrameStats healthStats = stats.healthStats;
						HashMap<String, String> jankStatsMap = new HashMap<>(50);
						if (scene.hasFirstFrame()) {
							putStats(jankStatsMap, SkateFrame.FIRST_FRAME, stats.firstFrameStats);
						}
						putStats(jankStatsMap, SkateFrame.HEALTH, healthStats);
						putStats(jankStatsMap, SkateFrame.WEAK, weakStats);
						putStats(jankStatsMap, SkateFrame.STRONG, strongStats);
						putStats(jankStatsMap, SkateFrame.FROZEN, frozenStats);
						// Totals cover only the four class counters; firstFrameStats is reported
						// under its own keys but not added here.
						long totalFrameDuration = healthStats.totalFrameDuration +
								weakStats.totalFrameDuration +
								strongStats.totalFrameDuration +
								frozenStats.totalFrameDuration;
						jankStatsMap.put("total_duration", Long.toString(totalFrameDuration));
						long totalFrameCount = healthStats.frameCount +
								weakStats.frameCount +
								strongStats.frameCount +
								frozenStats.frameCount;
						jankStatsMap.put("fc", String.valueOf(totalFrameCount));
						// self-defined rates, in percent.
						// HCR/WCR/SCR/FCR = (health/weak/strong/frozen frame count) / fc
						// HR/WJR/SJR/FJR = (health/weak/strong/frozen duration) / total duration
						// FPS = MIN{floor(Hz), MAX{fc, 1000/tfd*fc}}
						// Hz = 1000/VSyncPeriod
						if (totalFrameCount > 0 && totalFrameDuration > 0) {
							// Each rate is rounded up, so the four can sum above 100: three
							// classes with 1 of 3 frames each give 34 + 34 + 34.
							jankStatsMap.put("hcr", String.valueOf(Math.ceil((healthStats.frameCount * 100.0d) / totalFrameCount)));
							jankStatsMap.put("wcr", String.valueOf(Math.ceil((weakStats.frameCount * 100.0d) / totalFrameCount)));
							jankStatsMap.put("scr", String.valueOf(Math.ceil((strongStats.frameCount * 100.0d) / totalFrameCount)));
							jankStatsMap.put("fcr", String.valueOf(Math.ceil((frozenStats.frameCount * 100.0d) / totalFrameCount)));
							// With vsyncPeriod 16.0, fc 50 and 800 ms total: cap floor(62.5) = 62,
							// rate ceil(1000/800*50) = 63, max(50, 63) = 63, result 62. With 2000
							// ms total the rate is 25, max gives 50 and the result is 50.
							double fps = Math.min(Math.floor(1000d / vsyncPeriod),
									Math.max(totalFrameCount, Math.ceil(1000d / totalFrameDuration * totalFrameCount)));
							jankStatsMap.put("fr", String.valueOf(fps));
							// delay rate composition
							double healthRate = healthStats.totalFrameDuration * 100.0d / totalFrameDuration;
							double weakRate = weakStats.totalFrameDuration * 100.0d / totalFrameDuration;
							double strongRate = strongStats.totalFrameDuration * 100.0d / totalFrameDuration;
							double frozenRate = frozenStats.totalFrameDuration * 100.0d / totalFrameDuration;
							jankStatsMap.put("hr", String.valueOf(Math.ceil(healthRate)));
							jankStatsMap.put("wjr", String.valueOf(Math.ceil(weakRate)));
							jankStatsMap.put("sjr", String.valueOf(Math.ceil(strongRate)));
							jankStatsMap.put("fjr", String.valueOf(Math.ceil(frozenRate)));
						}
						jankStatsMap.put("vsync_period",String.valueOf(vsyncPeriod));
						// onReport receives the same map object that gets type and tag added
						// further down.
						scene.onReport(jankStatsMap);
						// The listener is cast to DebugFPSView, so any other DebugListener
						// implementation throws ClassCastException here, which the catch below
						// logs.
						if(debugListener!=null&&scene.isDebugVisible()) {
							((DebugFPSView)debugListener).showJankDetail(jankStatsMap);
						}
 						// Runs only for these three scene types with flag09 on; the log tag is the
 						// custom key, the strategy tag or the type, checked in that order.
 						if (FeatureFlags.flag09 && ("smooth-defense".equals(scene.getType()) || "scroll-in-window".equals(scene.getType())|| "custom-smooth".equals(scene.getType()))) {
							jankStatsMap.put("type", scene.getType());
							jankStatsMap.put("tag", scene.getTag());
							if (scene instanceof CustomSmoothFrameInfo) {
								Log.e(((CustomSmoothFrameInfo) scene).customKey,jankStatsMap.toString());
							} else if (scene instanceof SmoothDefenseStrategy) {
								Log.e(((SmoothDefenseStrategy)scene).tag,jankStatsMap.toString());
							} else {
								Log.e(scene.getType(),jankStatsMap.toString());
							}
						}
					} catch (Exception e) {
						Log.e("frame_bean_manager", e.toString());
					}
				}
				if (tracer!=null) {
					tracer.onSceneFinished(scene);
				}
			}
		}
	}

	/**
	 * Writes one multi-line entry, and only in debug builds; each FrameMetrics duration is
	 * converted from nanoseconds to whole milliseconds.
	 */
	private void logUnhealthyFrame(FrameMetrics metrics,String type) {
		if(ReleaseConfig.isDEBUG()) {
			long ad = metrics.getMetric(FrameMetrics.ANIMATION_DURATION) / 1000000;
			long cid = metrics.getMetric(FrameMetrics.COMMAND_ISSUE_DURATION) / 1000000;
			long dd = metrics.getMetric(FrameMetrics.DRAW_DURATION) / 1000000;
			long fdf = metrics.getMetric(FrameMetrics.FIRST_DRAW_FRAME) / 1000000;
			long ihd = metrics.getMetric(FrameMetrics.INPUT_HANDLING_DURATION) / 1000000;
			long lmd = metrics.getMetric(FrameMetrics.LAYOUT_MEASURE_DURATION) / 1000000;
			long sbd = metrics.getMetric(FrameMetrics.SWAP_BUFFERS_DURATION) / 1000000;
			long sd = metrics.getMetric(FrameMetrics.SYNC_DURATION) / 1000000;
			long td = metrics.getMetric(FrameMetrics.TOTAL_DURATION) / 1000000;
			long gapTime = metrics.getMetric(FrameMetrics.UNKNOWN_DELAY_DURATION) / 1000000;
			long vts = metrics.getMetric(FrameMetrics.VSYNC_TIMESTAMP) / 1000000;
			logBuilder.append("type:").append(type).append("\n")
					.append("ad:").append(ad).append("\n")
					.append("cid:").append(cid).append("\n")
					.append("dd:").append(dd).append("\n")
					.append("fdf:").append(fdf).append("\n")
					.append("ihd:").append(ihd).append("\n")
					.append("lmd:").append(lmd).append("\n")
					.append("sbd:").append(sbd).append("\n")
					.append("sd:").append(sd).append("\n")
					.append("td:").append(td).append("\n")
					.append("gapTime:").append(gapTime).append("\n")
					.append("vts:").append(vts);
			Log.e("UNHEALTH-FRAME-INFO", logBuilder.toString());
			// Clearing the shared builder keeps the next entry from carrying this one's text.
			logBuilder.setLength(0);
		}
	}

	/**
	 * Writes one category's seven counters as decimal strings under the key names held by the
	 * given SkateFrame.
	 */
	private void putStats(Map<String, String> map, SkateFrame h, FrameStats healthStats) {
		map.put(h.FRAME_COUNT, Long.toString(healthStats.frameCount));
		map.put(h.TOTAL_ANIMATION_DURATION, Long.toString(healthStats.totalAnimationDuration));
		map.put(h.TOTAL_COMMAND_ISSUE_DURATION, Long.toString(healthStats.totalCommandIssueDuration));
		map.put(h.TOTAL_DRAW_DURATION, Long.toString(healthStats.totalDrawDuration));
		map.put(h.TOTAL_LAYOUT_MEASURE_DURATION, Long.toString(healthStats.totalLayoutMeasureDuration));
		map.put(h.TOTAL_UNKNOWN_DELAY_DURATION, Long.toString(healthStats.totalUnknownDelay));
		map.put(h.TOTAL_FRAME_DURATION, Long.toString(healthStats.totalFrameDuration));
	}

	/**
	 * Adds one frame to a category. Each stored duration is truncated to whole milliseconds per
	 * frame before summing, so a 16.9 ms frame adds 16 to totalFrameDuration.
	 */
	private void accumulate(FrameStats stats, FrameMetrics metrics, long vsyncTime) {
		stats.frameCount++;
		// duration for predicting animation.
		stats.totalAnimationDuration += metrics.getMetric(FrameMetrics.ANIMATION_DURATION) / 1000000;
		// draw operations
		stats.totalDrawDuration += metrics.getMetric(FrameMetrics.DRAW_DURATION) / 1000000;
		// command issue
		stats.totalCommandIssueDuration += metrics.getMetric(FrameMetrics.COMMAND_ISSUE_DURATION) / 1000000;
		// input handling
		metrics.getMetric(FrameMetrics.INPUT_HANDLING_DURATION);
		// layout & measure
		stats.totalLayoutMeasureDuration += metrics.getMetric(FrameMetrics.LAYOUT_MEASURE_DURATION) / 1000000;
		metrics.getMetric(FrameMetrics.SWAP_BUFFERS_DURATION);
		metrics.getMetric(FrameMetrics.SYNC_DURATION);
		stats.totalUnknownDelay += metrics.getMetric(FrameMetrics.UNKNOWN_DELAY_DURATION) / 1000000;
		// total duration.
		stats.totalFrameDuration += metrics.getMetric(FrameMetrics.TOTAL_DURATION) / 1000000;

	}

	/**
	 * Running totals for one frame category; every duration is in milliseconds.
	 */
	protected static class FrameStats {
		protected long frameCount;
		protected long totalAnimationDuration;
		protected long totalDrawDuration;
		protected long totalCommandIssueDuration;
		protected long totalLayoutMeasureDuration;
		protected long totalFrameDuration;
		protected long totalUnknownDelay;

		public FrameStats() {
		}
	}

	/**
	 * Per-scene state: one FrameStats per class plus a first-frame bucket. active stays true until
	 * the scene's first in-window frame has been recorded.
	 */
	public static class SceneStats {
		protected boolean active = true;
		protected final FrameStats healthStats = new FrameStats();
		protected final FrameStats weakStats = new FrameStats();
		protected final FrameStats strongStats = new FrameStats();
		protected final FrameStats frozenStats = new FrameStats();
		protected final FrameStats firstFrameStats = new FrameStats();
	}

}
