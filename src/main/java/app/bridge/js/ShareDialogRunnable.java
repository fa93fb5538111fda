/*
 * Shares whatever the builder already holds. run builds ShareParams from it and passes them to
 * ShareHelper with the activity, the platform, a null second argument and the "normal" type.
 * ShareImageRequestListener uses it when the image fails to load, so the image paths stay as they
 * were.
 */
package app.bridge.js;

import android.app.Activity;

import com.ucweb.share.inter.SharePlatform;

import app.share3.ShareHelper;
import app.share6.ShareParams;
import app.share6.ShareParams.Builder;

public final class ShareDialogRunnable implements Runnable {
    public final Activity activity;
    public final SharePlatform platform;
    public final Builder providerFactory;

    public ShareDialogRunnable(Activity activity, SharePlatform platform, Builder providerFactory) {
        this.activity = activity;
        this.platform = platform;
        this.providerFactory = providerFactory;
    }

    @Override
    public final void run() {
        Builder providerFactory = this.providerFactory;
        final ShareParams params = providerFactory.build();
        ShareHelper.shareToPlatform(this.activity, null, this.platform, params, "normal");
    }
}
