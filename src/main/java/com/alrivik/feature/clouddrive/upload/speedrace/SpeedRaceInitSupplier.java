/*
 * Function0 that returns whatever UploadSpeedRaceManager.createHostStats produces, calling it
 * again on every invoke.
 */
package com.alrivik.feature.clouddrive.upload.speedrace;

import kotlin.jvm.functions.Function0;

public final class SpeedRaceInitSupplier implements Function0 {

	@Override
	public final Object invoke() {
		return UploadSpeedRaceManager.createHostStats();
	}
}
