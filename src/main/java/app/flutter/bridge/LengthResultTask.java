/*
 * Puts length into params under the key length as a decimal string and answers the Flutter result
 * with that map.
 */
package app.flutter.bridge;

import io.flutter.plugin.common.MethodChannel;

import java.util.Map;

public final class LengthResultTask implements Runnable {
  public final Map params;
  public final int length;
  public final MethodChannel.Result result;

  public LengthResultTask(Map params, int i, MethodChannel.Result result) {
    this.params = params;
    this.length = i;
    this.result = result;
  }

  @Override
  public final void run() {
    // The value is sent as text; for example, 12 becomes "12", like the string values the other
    // result tasks put into params.
    String lengthText = String.valueOf(length);
    Map params = this.params;
    params.put("length", lengthText);
    result.success(params);
  }
}
