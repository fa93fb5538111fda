/*
 * Exposes a single switch through one shared static NewPaperSwitch instance;
 * isUseNewPaperTranslate asks CMSService for the use_new_paper_translate parameter on every call,
 * and nothing is cached here.
 */
package app.translation;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.uc.sdk.cms.CMSService;

import util.StringUtils2;

import org.jetbrains.annotations.NotNull;

public final class TranslateFeatureFlags {
    @NotNull
    public static final NewPaperSwitch instance = new NewPaperSwitch();

    public static final class NewPaperSwitch {
        private static transient ISurgeon $surgeonFlag;

        public final boolean isUseNewPaperTranslate() {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "1")) {
                return ((Boolean) surgeon.surgeon$dispatch("1", new Object[]{this})).booleanValue();
            }
            // True only when the returned parameter equals "1"; the default argument is also "1",
            // so the switch is on whenever that default comes back.
            return StringUtils2.isEqual("1", CMSService.getInstance().getParamConfig("use_new_paper_translate", "1"));
        }
    }
}
