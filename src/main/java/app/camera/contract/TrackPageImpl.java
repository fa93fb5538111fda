package app.camera.contract;

import java.util.HashMap;
import java.util.Map;

public class TrackPageImpl implements ExtendedPageInfo {

    private String pageName;
    private String spm;
    private String referrer;//引荐页
    private Map<String, String> extras = new HashMap<>();

    public TrackPageImpl(String pageName, String spm) {
        this.pageName = pageName;
        this.spm = spm;
    }

    private long duration;

    public String getReferrer() {
        return referrer;
    }

    public Map<String, String> getExtrasMap() {
        return extras;
    }

    public long getDuration() {
        return duration;
    }

    public void setReferrer(String referrer) {
        this.referrer = referrer;
    }

    public void setExtrasMap(Map<String, String> extras) {
        this.extras = extras;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    @Override
    public Map<String, String> getExtras() {
        return extras;
    }

    @Override
    public String getPageName() {
        return pageName;
    }

    @Override
    public String getSpm() {
        return spm;
    }
}
