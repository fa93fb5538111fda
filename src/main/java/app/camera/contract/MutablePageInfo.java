package app.camera.contract;

public class MutablePageInfo implements PageInfo {
    private String pageName;

    private String spm;

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    public void setSpm(String spm) {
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
