/*
 * Shares through the DingTalk app only when its package is installed; otherwise it shows a
 * not-installed toast and returns false. When the app is present, it gives params without a
 * platform this handler's platform and returns what IntentShare.send reports.
 */
package app.share.dingtalk;

import android.widget.Toast;

import com.bririlin.browser.R;
import com.ucweb.share.inter.SharePlatform;
import com.ucweb.share.inter.ShareAction;
import com.ucweb.share.provide.IntentShare;

import app.share.ShareUtils;
import app.share6.ShareParams;
import app.share7.SocialPlatformManager;

/**
 * Shares to DingTalk through the DingTalk app. Without the app a toast is shown and nothing is
 * shared.
 */
public class DingTalkShareHandler implements ShareAction {
    private static final String DINGTALK_PACKAGE = "com.alibaba.android.rimet";

    private final SharePlatform platform;

    public DingTalkShareHandler(SharePlatform platform) {
        this.platform = platform;
    }

    @Override
    public boolean share(ShareParams shareParams) {
        if (!ShareUtils.isPackageInstalled(DINGTALK_PACKAGE)) {
            Toast.makeText(SocialPlatformManager.getActivity(), R.string.not_install_app, Toast.LENGTH_SHORT).show();
            return false;
        }
        // A platform the caller already set is kept, and null params skip this step and go to send
        // unchanged.
        if (shareParams != null && shareParams.platform == null) {
            shareParams.platform = platform;
        }
        return IntentShare.send(DINGTALK_PACKAGE, shareParams);
    }
}
