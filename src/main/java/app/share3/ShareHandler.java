/*
 * Contract for a share presenter: send given parameters to a platform from an activity, and build
 * a long screenshot share tagged with a source.
 */
package app.share3;

import android.app.Activity;

import com.ucweb.share.inter.SharePlatform;

import app.share6.ShareParams;

import mvp.Presenter;

public interface ShareHandler extends Presenter {

    void shareToPlatform(Activity activity, SharePlatform platform, ShareParams shareParams);

    /**
     * 分享长截图
     */
    void shareLongPicture(String source);

}
