/*
 * Run after QueryHistoryTimeTask's lookup, it writes the lastHistoryTime string into params and
 * answers the Flutter result with that map. The map is modified in place, so the caller's map
 * gains the key too.
 */
package app.flutter.bridge;

import io.flutter.plugin.common.MethodChannel;

import java.util.Map;

public final class HistoryTimeResultTask implements Runnable {
  public final Map params;
  public final String lastHistoryTime;
  public final MethodChannel.Result result;

  public HistoryTimeResultTask(Map params, String lastHistoryTime, MethodChannel.Result result) {
    this.params = params;
    this.lastHistoryTime = lastHistoryTime;
    this.result = result;
  }

  @Override
  public final void run() {
    Map params = this.params;
    params.put("lastHistoryTime", lastHistoryTime);
    result.success(params);
  }
}
