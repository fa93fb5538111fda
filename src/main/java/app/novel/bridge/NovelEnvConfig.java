/*
 * Holds the novel coin server environment type, which is read once when the class loads and then
 * returned by getValue. The surgeon dispatcher may supply the value itself under id "2", or only
 * the default for the stored value under id "4". Otherwise the preference is read under its key.
 */
package app.novel.bridge;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import auth.sms.NumberProvider;
import fv2.PreferenceStore;

public class NovelEnvConfig implements NumberProvider {
    private static transient ISurgeon $surgeonFlag;
    private static final String ENV_TYPE_KEY = "novel_coin_server_env_type";
    /**
     * This field is public and mutable, so a write here changes what every later getValue call
     * returns.
     */
    public static int envType;

    static {
        int value;
        ISurgeon iSurgeon = $surgeonFlag;
        String dispatchId = "2";
        if (InstrumentAPI.support(iSurgeon, dispatchId)) {
            value = ((Integer) iSurgeon.surgeon$dispatch(dispatchId, new Object[0])).intValue();
        } else {
            String defaultDispatchId = "4";
            // The stored environment type falls back to 1 when nothing is saved.
            value = PreferenceStore.getInt(ENV_TYPE_KEY, InstrumentAPI.support(iSurgeon, defaultDispatchId) ? ((Integer) iSurgeon.surgeon$dispatch(defaultDispatchId, new Object[0])).intValue() : 1);
        }
        envType = value;
    }

    public NovelEnvConfig() {
    }

    @Override
    public int getValue() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "1")) {
            return ((Integer) iSurgeon.surgeon$dispatch("1", new Object[]{this})).intValue();
        }
        return envType;
    }
}
