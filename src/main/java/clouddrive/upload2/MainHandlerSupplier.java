/*
 * Function0 whose every invoke builds a new UploadHandler.MainHandler on the main looper and
 * returns it as an Object.
 */
package clouddrive.upload2;

import android.os.Looper;

import com.alrivik.feature.clouddrive.upload.UploadHandler.MainHandler;

import kotlin.jvm.functions.Function0;

public final class MainHandlerSupplier implements Function0 {
  public MainHandlerSupplier() {
    super();
  }

  @Override
  public Object invoke() {
    MainHandler handler = new MainHandler(Looper.getMainLooper());
    return handler;
  }
}
