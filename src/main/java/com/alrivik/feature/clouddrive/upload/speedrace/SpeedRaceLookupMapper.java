/*
 * Callback2 that casts its argument to String and returns UploadSpeedRaceManager.mapHostToIp of
 * it.
 */
package com.alrivik.feature.clouddrive.upload.speedrace;

import functional.Callback2;

public final class SpeedRaceLookupMapper implements Callback2 {

	@Override
	public final Object invoke(Object str) {
		return UploadSpeedRaceManager.mapHostToIp((String) str);
	}
}
