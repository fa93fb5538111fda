/*
 * Receives a WebView value callback and posts GalraRioReporter.report through ThreadManager, with
 * the stored SearchWindowParams, key, value, flag and LoadOptions, so the report runs off the
 * callback's own invocation.
 */
package galrario;

import android.webkit.ValueCallback;

import com.ucweb.common.util.thread.ThreadManager;

import request.LoadRequest;
import search.params.SearchWindowParams;

public final class ReportValueCallback implements ValueCallback {
  public final SearchWindowParams source;
  public final String key;
  public final String value;
  public final boolean flag;
  public final LoadRequest.LoadOptions listener;

  public ReportValueCallback(SearchWindowParams searchWindowParams,
      String key,
      String value,
      boolean flag,
      LoadRequest.LoadOptions loadOptions) {
    source=searchWindowParams;
    this.key=key;
    this.value=value;
    this.flag=flag;
    listener=loadOptions;
  }

  @Override
  public final void onReceiveValue(Object result) {
    // A value that is neither a Boolean nor null makes the cast throw ClassCastException before
    // anything is posted.
    Boolean received = (Boolean) result;
    boolean flag=this.flag;
    LoadRequest.LoadOptions listener=this.listener;
    SearchWindowParams source=this.source;
    String key=this.key;
    String value=this.value;
    // The report gets the values captured at construction, not anything from the received result.
    ThreadManager.post(() -> GalraRioReporter.report(source, key, value, flag, listener));
  }
}
