/*
 * Supplies the subtitle text from SoftInfo's channel group value; when the ISurgeon hook supports
 * key "1", its surgeon$dispatch answers instead and SoftInfo is not read.
 */
package app.novel.bridge;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.config.SoftInfo;

import auth.sms.SubtitleProvider;

public class ChannelGroupProvider implements SubtitleProvider {
    private static transient ISurgeon $surgeonFlag;

    @Override
    public String getSubtitle() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "1")) {
            return (String) iSurgeon.surgeon$dispatch("1", new Object[]{this});
        }
        return SoftInfo.getChGroupFix();
    }
}
