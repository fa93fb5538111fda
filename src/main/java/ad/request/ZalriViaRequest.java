package ad.request;

import com.uc.application.novel.ad.noah.base.ZalriViaType;
import com.uc.browser.advertisement.base.model.AbsAdContent;

import java.util.List;

/**
 * The result of one native ad request for a slot: the ads that came back (adList), the ad mode
 * (0 when an ad arrived, -1 when none did), the ad type and whether the ad SDK itself served it.
 */
public class ZalriViaRequest<T> extends AbsAdContent {

    public List<T> adList;

    private String slotId;
    private int adMode;
    private ZalriViaType adType;
    private boolean noah;

    /** The first ad of the request, or null when none came back. */
    public T getAdModel() {
        return adList == null || adList.isEmpty() ? null : adList.get(0);
    }

    public String getSlotId() {
        return slotId;
    }

    public void setSlotId(String slotId) {
        this.slotId = slotId;
    }

    public int getAdMode() {
        return adMode;
    }

    public void setAdMode(int adMode) {
        this.adMode = adMode;
    }

    public ZalriViaType getAdType() {
        return adType;
    }

    public void setAdType(ZalriViaType adType) {
        this.adType = adType;
    }

    public boolean isNoah() {
        return noah;
    }

    public void setNoah(boolean noah) {
        this.noah = noah;
    }
}
