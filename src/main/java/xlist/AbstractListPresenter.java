/*
 * Base list presenter that creates one XChannelListResponse with itself and returns that same
 * instance from every getResponse call unless the surgeon hook handles key "1", so all callers
 * share one response object.
 */
package xlist;

import com.talvovex.xchannel.XChannelListResponse;
import com.talvovex.xchannel.mvp.ChannelPresenter;
import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

public abstract class AbstractListPresenter implements ChannelPresenter {
    private static transient ISurgeon $surgeonFlag;
    private XChannelListResponse response = new XChannelListResponse();

    @Override
    public XChannelListResponse getResponse() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            return (XChannelListResponse) surgeon.surgeon$dispatch("1", new Object[]{this});
        }
        return response;
    }
}
