/*
 * NovelReaderProvider that answers build questions. isUnofficialBuild asks
 * ReleaseConfig.isUnofficialRelease, and isNotProduction is true whenever
 * NovelSearchImpl.environment differs from 1. When the static ISurgeon hook supports key "1" or
 * "3", the Boolean from surgeon$dispatch is returned instead.
 */
package app.feature;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.config.ReleaseConfig;

import reader.NovelReaderProvider;

public class ReleaseInfoBridge implements NovelReaderProvider {
    private static transient ISurgeon $surgeonFlag;

    @Override
    public boolean isUnofficialBuild() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            return (Boolean) surgeon.surgeon$dispatch("1", new Object[]{this});
        }
        return ReleaseConfig.isUnofficialRelease();
    }

    @Override
    public boolean isNotProduction() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) {
            return (Boolean) surgeon.surgeon$dispatch("3", new Object[]{this});
        }
        return NovelSearchImpl.environment != 1;
    }
}
