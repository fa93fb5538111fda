/*
 * Runnable that calls UploadSpeedRaceManager.checkProgressTimeout each time it runs.
 */
package com.alrivik.feature.clouddrive.upload.speedrace;

public final class SpeedRaceResetRunnable implements Runnable {

	@Override
	public final void run() {
		UploadSpeedRaceManager.checkProgressTimeout();
	}
}
