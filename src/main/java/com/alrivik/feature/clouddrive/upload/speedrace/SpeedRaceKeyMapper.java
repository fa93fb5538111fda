/*
 * Callback2 that casts its argument to String and returns UploadSpeedRaceManager.mapHostToOldIp of
 * it.
 */
package com.alrivik.feature.clouddrive.upload.speedrace;

import functional.Callback2;

public final class SpeedRaceKeyMapper implements Callback2 {

	@Override
	public final Object invoke(Object str) {
		return UploadSpeedRaceManager.mapHostToOldIp((String) str);
	}
}
