/*
 * View side a share controller drives: it shows or refreshes the share panel for given parameters
 * and exposes its ShareViewHelper2.
 */
package app.share3;

import android.app.Activity;

import app.share6.ShareParams;

import com.alrivik.feature.share.ShareViewHelper2;

import locator.BaseView;

public interface ShareHost extends BaseView {

    void showSharePanel(ShareParams shareParams, Activity activity, boolean longPic);

    void updateSharePanelState(ShareParams shareParams, boolean refresh);

    ShareViewHelper2 getShareController();
}
