/*
 * Runnable that calls UploadSpeedRaceManager.runSlowWindowCheck each time it runs.
 */
package com.alrivik.feature.clouddrive.upload.speedrace;

public final class SpeedRaceFinishRunnable implements Runnable {

	@Override
	public final void run() {
		UploadSpeedRaceManager.runSlowWindowCheck();
	}
}
