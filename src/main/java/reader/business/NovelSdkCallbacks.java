/*
 * Network configuration for the reader net layer that delegates every call: URL resolution to the
 * SDK engine's app service, the token and URL signing to the login manager, and document URLs to
 * DocUrls.
 */
package reader.business;

import com.uc.application.novel.adapter.NovelSDKEngine;

import login.LoginManager;
import novel.reader.ui.DocUrls;
import readernet.ReaderNetConfig;

class NovelSdkCallbacks implements ReaderNetConfig {

    @Override
    public String resolveUrl(String url) {
        return NovelSDKEngine.getInstance().getAppService().resolve(url);
    }

    @Override
    public String getToken() {
        return LoginManager.getInstance().getToken();
    }

    @Override
    public String signUrl(String url) {
        return LoginManager.getInstance().signUrl(url);
    }

    @Override
    public String resolveDocUrl(String circleType) {
        return DocUrls.resolveUrl(circleType);
    }
}
