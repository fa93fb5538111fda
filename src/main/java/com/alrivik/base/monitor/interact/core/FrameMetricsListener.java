/*
 * Frame-metrics listener for a window that hands each FrameMetrics sample, converted by
 * FrameMetricsMapper, to a SkateJankCalculator built from the given activity and callback looper.
 * The other methods pass listeners, scenes and start or stop requests straight through to that
 * calculator.
 */
package com.alrivik.base.monitor.interact.core;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.os.Looper;
import android.view.FrameMetrics;
import android.view.Window;

import jank.FrameMetricsMapper;
import jank.JankScene;

@TargetApi(Build.VERSION_CODES.O)
public final class FrameMetricsListener implements Window.OnFrameMetricsAvailableListener {
	private final SkateJankCalculator jankCalculator;

	public FrameMetricsListener(Activity activity, Looper callbackLooper) {
		jankCalculator = new SkateJankCalculator(activity, callbackLooper);
	}


	public void addCallback(SkateJankCalculator.JankListener callback) {
		jankCalculator.setListener(callback);
	}

	public void setDebugListener(FrameBeanManager.DebugListener debugListener){
		jankCalculator.setTrackingCallback(debugListener);
	}

	public void trackScene(JankScene frameBean){
		jankCalculator.submitStat(frameBean);
	}

	public void start(){
		jankCalculator.start();
	}

	public void stop(){
		jankCalculator.stop();
	}

	@Override
	public void onFrameMetricsAvailable(Window win, FrameMetrics stat, int dropCount) {
		// The drop count argument is not forwarded.
		jankCalculator.onFrameMetrics(FrameMetricsMapper.map(stat));
	}
}
