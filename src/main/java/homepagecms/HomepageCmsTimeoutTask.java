package homepagecms;

import com.alrivik.cms.CmsHomepageService;

/**
 * Posted when a home page CMS request starts: if no update callback has cleared it in time, the
 * request state is reset (and "overtime" recorded) so the next request is not blocked.
 */
public class HomepageCmsTimeoutTask implements Runnable {

    @Override
    public void run() {
        CmsHomepageService.reset();
    }
}
