/*
 * Callback2 that casts its argument to UploadSpeedRaceManager.RaceTaskState and returns the result
 * of formatTaskStateCount on it.
 */
package com.alrivik.feature.clouddrive.upload.speedrace;

import functional.Callback2;

public final class SpeedRaceStateMapper implements Callback2 {

	@Override
	public final Object invoke(Object raceTaskState) {
		return UploadSpeedRaceManager.formatTaskStateCount((UploadSpeedRaceManager.RaceTaskState) raceTaskState);
	}
}
