/*
 * Continues publishing after an account result: only a result code of 0 triggers a config request
 * whose listener wraps the stored presenter; any other code returns without calling it.
 */
package app.community.publish;

import com.norveza.platform.framework.api.AccountManagerApi;

public final class PublishLoginCallback implements AccountManagerApi.ResultCallback {
    public final com.norveza.platform.community.quark.publish.pre.PrePublishManager.ContinueCallback presenter;

    public PublishLoginCallback(com.norveza.platform.community.quark.publish.pre.PrePublishManager.ContinueCallback presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void onResult(int resultCode) {
        if (resultCode == 0) {
            com.norveza.platform.config.ConfigManager2.getInstance().requestConfig(0L, new com.norveza.platform.community.quark.publish.pre.PrePublishConfigListener(presenter));
        }
    }
}
