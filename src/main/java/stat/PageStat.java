package stat;

import app.camera.contract.PageInfo;

/** A UT page named once, with its spm, for the page views and events counted on it. */
public class PageStat implements PageInfo {

    private final String pageName;
    private final String spm;

    public PageStat(String pageName, String spm) {
        this.pageName = pageName;
        this.spm = spm;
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
