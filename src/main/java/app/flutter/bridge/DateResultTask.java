/*
 * Puts the date string into the caller's params map under the key date and answers the Flutter
 * result with that same map, which is changed in place rather than copied.
 */
package app.flutter.bridge;

import io.flutter.plugin.common.MethodChannel;

import java.util.Map;

public final class DateResultTask implements Runnable {
  public final Map params;
  public final String date;
  public final MethodChannel.Result result;

  public DateResultTask(Map params, String str, MethodChannel.Result result) {
    this.params = params;
    this.date = str;
    this.result = result;
  }

  @Override
  public final void run() {
    Map map = this.params;
    map.put("date", date);
    result.success(map);
  }
}
