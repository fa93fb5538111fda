package app.camera.contract;

public interface TrackablePageLifecycle extends ExtendedPageInfo {
    void onPageShow();

    void onPageHide();
}
