/*
 * Function0 that creates a new HandlerThread named UploadSpeedRaceThread on each invoke and starts
 * it before returning, so callers can take its Looper right away.
 */
package com.alrivik.feature.clouddrive.upload.speedrace;

import android.os.HandlerThread;

import kotlin.jvm.functions.Function0;

public final class SpeedRaceThreadFactory implements Function0<HandlerThread> {

	@Override
	public final HandlerThread invoke() {
		HandlerThread handlerThread = new HandlerThread("UploadSpeedRaceThread");
		handlerThread.start();
		return handlerThread;
	}
}
