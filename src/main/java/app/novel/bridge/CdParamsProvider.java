/*
 * Resolves a string parameter by key with a default, reading it from CDParamsService unless the
 * static ISurgeon hook supports dispatch key "4", in which case the hook's result is returned
 * instead.
 */
package app.novel.bridge;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.business.us.cd.CDParamsService;

import app.info.LegacyStringResolver;

public class CdParamsProvider implements LegacyStringResolver {
    private static transient ISurgeon $surgeonFlag;

    @Override
    public String resolve(String key, String defaultValue) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "4")) {
            return (String) iSurgeon.surgeon$dispatch("4", new Object[]{this, key, defaultValue});
        }
        return CDParamsService.getInstance().getParamValue(key, defaultValue);
    }
}
