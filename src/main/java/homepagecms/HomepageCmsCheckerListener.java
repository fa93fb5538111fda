package homepagecms;

import com.uc.sdk.cms.model.CMSMonitor;
import com.alrivik.cms.CmsHomepageService;

/**
 * On each CMS timer check, asks the home page CMS service for its data again (not immediately,
 * not the start-up scene); the service skips the request when its switch is off or when it was
 * asked a moment ago.
 */
public class HomepageCmsCheckerListener implements CMSMonitor.CMSCheckerListener {
    private final CmsHomepageService service;

    public HomepageCmsCheckerListener(CmsHomepageService service) {
        this.service = service;
    }

    @Override
    public void onCMSTimerCheckUpdate() {
        if (service != null) {
            service.requestHomepageCms(false, false);
        }
    }
}
