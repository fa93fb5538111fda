/*
 * Glide request listener for a share image that is loaded as a File. Each outcome is posted
 * through ThreadManager as a runnable. A failure shares with the builder unchanged through
 * ShareDialogRunnable. A success hands the file to ShareImageCopyRunnable, which sets the image
 * paths before sharing.
 */
package app.bridge.js;

import android.app.Activity;

import androidx.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.uc.sdk.ulog.ULog;
import com.ucweb.common.util.thread.ThreadManager;
import com.ucweb.share.inter.SharePlatform;

import java.io.File;

import app.share6.ShareParams.Builder;

public class ShareImageRequestListener implements RequestListener {
    final Activity activity;
    final SharePlatform platform;
    final Builder callback;

    ShareImageRequestListener(Activity activity, SharePlatform platform, Builder callback) {
        this.activity = activity;
        this.platform = platform;
        this.callback = callback;
    }

    @Override
    public boolean onLoadFailed(@Nullable GlideException e,
                                Object model, Target target, boolean isFirstResource) {

        ULog.i("Share", "on Load image Failed.");

        final SharePlatform platform = this.platform;
        final Builder builder = this.callback;
        final Activity activity = this.activity;
        ThreadManager.post(
                // handle failed
                new ShareDialogRunnable(activity, platform, builder)
        );

        // Returning true tells Glide the event is handled here, so the target's own failure
        // callback is not run.
        return true;
    }

    @Override
    public boolean onResourceReady(Object resource, Object model, Target target,
                                   DataSource dataSource, boolean isFirstResource) {

        ULog.i("Share", "on Load image success.");

        // The request must load a File; any other resource type throws ClassCastException at this
        // cast.
        final File file = (File) resource;

        final Activity activity = this.activity;
        final Builder builder = this.callback;
        final SharePlatform platform = this.platform;
        ThreadManager.post(
                // handle success
                new ShareImageCopyRunnable(builder, file, platform, activity)
        );

        return true;
    }
}
