/*
 * Holds the banner settings for a paper classification entry: it cannot be closed and has a
 * display duration of 2000. Each getter first asks an installed ISurgeon handler whether it
 * answers for the getter's key. If it does, the handler's result is returned; otherwise the fixed
 * value is used.
 */
package banner;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.feature.study.edit.banner.BannerUIData;
import com.alrivik.feature.study.edit.classify.PaperClassifyConfigProvider;

public class PaperBannerData extends BannerUIData {
    public PaperBannerData(PaperClassifyConfigProvider.PaperClassifyData paperClassifyData) {
        super(paperClassifyData);
    }
    /**
     * Private and static, so one handler serves every instance; while it is null or unsupported,
     * the fixed defaults apply.
     */
    private static transient ISurgeon $surgeonFlag;


    @Override
    public boolean isClosable() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "2")) {
            // The handler gets this instance as its only argument, and its Boolean result is
            // unboxed.
            return ((Boolean) iSurgeon.surgeon$dispatch("2", new Object[]{this})).booleanValue();
        }
        return false;
    }

    @Override
    public long getDisplayDuration() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "1")) {
            return ((Long) iSurgeon.surgeon$dispatch("1", new Object[]{this})).longValue();
        }
        return 2000L;
    }
}
