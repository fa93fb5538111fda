/*
 * Click handler that ignores the clicked view and opens one fixed deep link through the
 * DeeplinkRouter singleton. The link's query carries URL-encoded JSON parameters, and every click
 * opens the same link.
 */
package app.clouddrive.upload3;

import android.view.View;

import app.deeplink.DeeplinkRouter;

/** Opens the cloud drive upload transfer page when the toast is clicked. */
public final class CloudDriveOpenClickListener implements View.OnClickListener {
    @Override
    public final void onClick(View view) {
        ((DeeplinkRouter) DeeplinkRouter.getInstance())
                .open("http://www.portal-home.example?qk_tech=flutter&qk_biz=cloud_disk&qk_module=/clouddrive/main&qk_params=%7B%22flutter_view_mode%22%3A%7B%22immerse%22%3Atrue%7D%2C%22params%22%3A%7B%22tab%22%3A%22transfer%22%2C%22subTab%22%3A%22upload%22%2C%22pageType%22%3A%22single_transport%22%7D%7D");
    }
}
