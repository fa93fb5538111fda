package app.camera.contract;

public interface PageInfo {
    String getPageName();

    String getSpm();
}
