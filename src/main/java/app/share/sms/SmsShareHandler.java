/*
 * Shares through the device's default SMS app. It shows a not-installed toast and returns false
 * when that package is empty or not installed; otherwise it hands the images or the long text to
 * ShareUtils, aimed at that package.
 */
package app.share.sms;

import android.provider.Telephony;
import android.widget.Toast;

import com.bririlin.browser.R;
import com.ucweb.share.inter.ShareAction;

import app.share.ShareUtils;
import app.share6.ShareParams;
import app.share7.SocialPlatformManager;

import appcontext.AppContextHolder;

import util.StringUtils2;

public class SmsShareHandler implements ShareAction {
    @Override
    public boolean share(ShareParams shareParams) {
        String defaultAppPackage = Telephony.Sms.getDefaultSmsPackage(AppContextHolder.getContext());
        if (StringUtils2.isEmpty(defaultAppPackage) || !ShareUtils.isPackageInstalled(defaultAppPackage)) {
            Toast.makeText(SocialPlatformManager.getActivity(), R.string.not_install_app, Toast.LENGTH_SHORT)
                    .show();
            return false;
        }
        // Only MULTI_IMAGE and LONG_TEXT send anything; any other source type sends nothing and
        // the method still returns true.
        switch (shareParams.sourceType) {
            case MULTI_IMAGE:
                ShareUtils.shareMultiple(defaultAppPackage, null, shareParams.imageUrls, false, false, false);
                break;
            case LONG_TEXT:
                ShareUtils.shareText(defaultAppPackage, null, shareParams.description, 1000L, false);
                break;
            default:
                break;
        }

        return true;
    }
}
