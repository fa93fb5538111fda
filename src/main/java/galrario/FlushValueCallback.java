/*
 * Receives a WebView value callback and hands GalraRioReporter.flush, with the stored key, value
 * and SearchWindowParams, to ThreadManager.post.
 */
package galrario;

import android.webkit.ValueCallback;

import com.ucweb.common.util.thread.ThreadManager;

import search.params.SearchWindowParams;

public final class FlushValueCallback implements ValueCallback {
  public final String key;
  public final String value;
  public final SearchWindowParams source;

  public FlushValueCallback(String key, String value, SearchWindowParams searchWindowParams) {
    this.key=key;
    this.value=value;
    source=searchWindowParams;
  }

  @Override
  public final void onReceiveValue(Object result) {
    // The cast throws ClassCastException if the value is neither a Boolean nor null.
    Boolean received = (Boolean) result;
    String value=this.value;
    SearchWindowParams source=this.source;
    String key=this.key;
    // Only the fields are captured; the flush runs later on whatever thread ThreadManager.post
    // uses.
    ThreadManager.post(() -> GalraRioReporter.flush(key, value, source));
  }
}
