package com.alrivik.feature.clouddrive.upload.speedrace;

import kotlin.jvm.functions.Function0;

public final class SpeedRaceProviderGetter2 implements Function0 {

	@Override
	public final Object invoke() {
		// Reads SpeedRaceConfigHolder.INSTANCE on each invoke, so a replaced holder instance is
		// seen.
		return SpeedRaceConfigHolder.INSTANCE.getConfig();
	}
}
