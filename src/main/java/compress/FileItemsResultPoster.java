package compress;

import io.flutter.plugin.common.MethodChannel;

import java.util.List;

/**
 * Runnable that delivers the entry listing of an archive, or its error, to the channel.
 */
public final class FileItemsResultPoster implements Runnable {
  public final RuntimeException[] errors;
  public final MethodChannel.Result result;
  public final List items;

  public FileItemsResultPoster(RuntimeException[] errors, MethodChannel.Result result, List items) {
    this.errors = errors;
    this.result = result;
    this.items = items;
  }

  @Override
  public final void run() {
    // An error takes precedence over items. The message sent may be null. On success the list may
    // be empty.
    RuntimeException error = errors[0];
    if (error != null) {
      result.error("decompress_error", error.getMessage(), null);
    } else {
      result.success(items);
    }
  }
}
