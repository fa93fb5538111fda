/*
 * Opens the system share chooser for a ShareContent and takes one of three paths based on its
 * source type. Multi-image content goes straight to a chooser over the intent that IntentFactory
 * builds. Text and long text get a chooser whose entries are rebuilt as explicit per-app intents,
 * leaving out a fixed set of packages and the default SMS app. Any other type is sent as a
 * plain-text ACTION_SEND that carries the subject and text. An exception thrown by startActivity
 * yields false.
 */
package share.intent;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Parcelable;
import android.provider.Telephony;
import android.text.TextUtils;

import com.ucweb.share.inter.ShareCallback;
import com.ucweb.share.inter.ShareSourceType;

import java.util.ArrayList;
import java.util.List;

import sharemodel.ShareContent;

import appcontext.AppContextHolder;

import appenv.AppEnvironment;

import intentbuilder.IntentFactory;

import util.StringUtils2;

/**
 * Shares content through system intents and the chooser dialog.
 */
public class IntentShareHandler implements ShareCallback {

    /**
     * Chooser title: every createChooser call below resolves its title to this constant, because
     * its isEmpty check is always given null.
     */
    private static final String TITLE_SHARE = "分享";
    /**
     * Passed as the length argument to IntentFactory.createTextIntent for text shares.
     */
    private static final long SMS_CONTENT_MAX_LENGTH = 1000L;

    @Override
    public boolean share(ShareContent shareContent) {
        // multi images share
        if (shareContent.sourceType == ShareSourceType.MULTI_IMAGE) {
            Intent shareIntent = IntentFactory.createMultiImageIntent(null, null, shareContent.imagePaths, false, false);
            if (shareIntent != null) {
                try {
                    AppContextHolder.getAppContext().startActivity(Intent.createChooser(shareIntent, TextUtils.isEmpty(null) ? TITLE_SHARE : null));
                    return true;
                } catch (Exception e) {
                    return false;
                }
            }
        } else if (shareContent.sourceType == ShareSourceType.LONG_TEXT || shareContent.sourceType == ShareSourceType.TEXT) {
            // text share
            Intent shareIntent = IntentFactory.createTextIntent(null, null, shareContent.shareText, SMS_CONTENT_MAX_LENGTH);
            if (shareIntent != null) {
                PackageManager pkgManager = AppContextHolder.getAppContext().getPackageManager();
                // Lists every activity that can handle the generic text intent; flags 0 asks for
                // no extra match filtering.
                List<ResolveInfo> lst = pkgManager.queryIntentActivities(shareIntent, 0);
                List<Intent> shareIntents = new ArrayList<Intent>();
                if (!lst.isEmpty()) {
                    for (final ResolveInfo resolveInfo : lst) {
                        String pname = resolveInfo.activityInfo.packageName;
                        // Entries with an empty package name bypass the filter and are still added
                        // below.
                        if (!StringUtils2.isNullOrEmpty(pname)) {
                            // filter out mm, mobileqq, dingding, sms
                            if (StringUtils2.isSamePackage(pname, "com.tencent.mobileqq"))
                                continue;
                            if (StringUtils2.isSamePackage(pname, "com.tencent.mm"))
                                continue;
                            if (StringUtils2.isSamePackage(pname, "com.alibaba.android.rimet"))
                                continue;
                            if (StringUtils2.isSamePackage(pname, Telephony.Sms.getDefaultSmsPackage(AppEnvironment.getContext())))
                                continue;
                        }

                        // Each entry gets its own clone, so setting its package and component
                        // leaves the shared shareIntent and the earlier entries unchanged.
                        final Intent forwardIntent = (Intent) shareIntent.clone();
                        forwardIntent.setPackage(pname);
                        ComponentName componentName = new ComponentName(pname, resolveInfo.activityInfo.name);
                        forwardIntent.setComponent(componentName);
                        shareIntents.add(forwardIntent);
                    }
                }
                // When no handler survives the filter, the unfiltered generic intent goes to the
                // chooser instead, which then lists every handler.
                if (shareIntents.isEmpty()) {
                    try {
                        AppContextHolder.getAppContext().startActivity(Intent.createChooser(shareIntent, TextUtils.isEmpty(null) ? TITLE_SHARE : null));
                        return true;
                    } catch (Exception e) {
                        return false;
                    }
                } else {
                    // The first explicit intent becomes the chooser target and the rest go into
                    // EXTRA_INITIAL_INTENTS. For example, four resolved activities with two
                    // filtered out leave two intents: one becomes the target and one becomes an
                    // extra entry.
                    Intent chooserIntent = Intent.createChooser((Intent) shareIntents.remove(0), TextUtils.isEmpty(null) ? TITLE_SHARE : null);
                    chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, shareIntents.toArray(new Parcelable[shareIntents.size()]));
                    try {
                        AppContextHolder.getAppContext().startActivity(chooserIntent);
                        return true;
                    } catch (Exception e) {
                        return false;
                    }
                }
            } else {
                return false;
            }
        } else {
            // general share
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            // setFlags replaces any existing flags, so FLAG_ACTIVITY_NEW_DOCUMENT is the only flag
            // on the target intent.
            shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, shareContent.subject);
            shareIntent.putExtra(Intent.EXTRA_TEXT, shareContent.text);

            // start activities
            try {
                AppContextHolder.getAppContext().startActivity(Intent.createChooser(shareIntent, TextUtils.isEmpty(null) ? TITLE_SHARE : null));
            } catch (Exception e) {
                return false;
            }
        }
        return true;
    }
}
