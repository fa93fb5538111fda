/*
 * Click listener that passes a fixed deep link to DeeplinkRouter.handle. The link's qk_ query
 * parameters name the Flutter cloud_disk module at /clouddrive/main, and further page settings are
 * URL-encoded in qk_params.
 */
package clouddrive.upload2;

import android.view.View;

import app.request.DeeplinkRouter;

/**
 * 打开上传界面的监听
 */
public final class OpenUploadPageListener implements View.OnClickListener {
  public OpenUploadPageListener() {
    super();
  }

  @Override
  public final void onClick(View v) {
    DeeplinkRouter instance = (DeeplinkRouter) DeeplinkRouter.getInstance();
    String url =
        "http://www.portal.example?qk_tech=flutter&qk_biz=cloud_disk&qk_module=/clouddrive/main&qk_params=%7B%22flutter_view_mode%22%3A%7B%22immerse%22%3Atrue%7D%2C%22params%22%3A%7B%22tab%22%3A%22transfer%22%2C%22subTab%22%3A%22upload%22%2C%22pageType%22%3A%22single_transport%22%7D%7D";
    instance.handle(url);
  }
}
