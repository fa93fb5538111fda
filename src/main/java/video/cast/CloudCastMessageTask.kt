/*
 * A Runnable that, when run, creates the ProjFlutterPlugin instance if none exists and sends
 * params to Flutter as onCloudCastMessage on its biz channel.
 */
package video.cast

import com.uc.mirror.flutter.ProjFlutterPlugin

class CloudCastMessageTask(val params: HashMap<*, *>) : Runnable {
    override fun run() {
        if (ProjFlutterPlugin.getInstance() == null) {
            ProjFlutterPlugin.setInstance(ProjFlutterPlugin())
        }
        (ProjFlutterPlugin.getInstance()!!.bizMethodChannel as CastBizChannel).invokeMethod("onCloudCastMessage", params)
    }
}
