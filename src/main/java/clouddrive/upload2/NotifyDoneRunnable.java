/*
 * Runnable that sends the event "sendPCMessageDoneNotify" with an empty string argument through
 * the FlutterViewManager instance's dispatchEventSafely.
 */
package clouddrive.upload2;

import com.alrivik.feature.flutter.FlutterViewManager;

public final class NotifyDoneRunnable implements Runnable {
  public NotifyDoneRunnable() {
    super();
  }

  @Override
  public final void run() {
    FlutterViewManager instance = FlutterViewManager.getInstance();
    String key = "sendPCMessageDoneNotify";
    String param = "";
    instance.dispatchEventSafely(key, param);
  }
}
