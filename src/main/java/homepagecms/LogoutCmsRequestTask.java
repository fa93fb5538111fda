package homepagecms;

import com.alrivik.cms.CmsController;

/**
 * Run a little after a logout: requests the homepage CMS data again at once, for the logged-out
 * user.
 */
public class LogoutCmsRequestTask implements Runnable {
    @Override
    public void run() {
        CmsController.runHomepageCmsRequest();
    }
}
