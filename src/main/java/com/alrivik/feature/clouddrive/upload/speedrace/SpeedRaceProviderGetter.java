package com.alrivik.feature.clouddrive.upload.speedrace;

import kotlin.jvm.functions.Function0;

public final class SpeedRaceProviderGetter implements Function0<SpeedRaceConfigHolder.SpeedRaceConfig> {

	@Override
	public final SpeedRaceConfigHolder.SpeedRaceConfig invoke() {
		// Reads the holder on each invoke; the holder itself loads the config once.
		return SpeedRaceConfigHolder.INSTANCE.getConfig();
	}
}
