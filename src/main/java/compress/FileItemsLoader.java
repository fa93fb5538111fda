/*
 * Lists every entry of an archive and sends the result back on the UI thread. run collects each
 * entry's map, catches any runtime failure, and hands both to FileItemsResultPoster, which answers
 * the Result.
 */
package compress;

import com.ucweb.common.util.thread.ThreadManager;

import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.List;

import decompress.DecompressApi;

import archive.ArchiveEntry;

/**
 * Background runnable to list entries in an archive.
 */
public final class FileItemsLoader implements Runnable {
  public final MethodChannel.Result result;
  public final String archivePath;
  public final String password;

  public FileItemsLoader(String archivePath, String password, MethodChannel.Result result) {
    this.archivePath = archivePath;
    this.password = password;
    this.result = result;
  }

  @Override
  public final void run() {
    String archivePath = this.archivePath;
    String password = this.password;
    // 遍历压缩包表项
    List<Object> items = new ArrayList<>();
    // One-slot holder for a caught exception, handed to the poster; when it is set, the error is
    // sent even if some items were already collected.
    RuntimeException[] es = new RuntimeException[1];
    try {
      for (ArchiveEntry entry : DecompressApi.listEntries(archivePath, password)) {
        items.add(entry.toMap());
      }
    } catch (RuntimeException e) {
      es[0] = e;
    }
    // 投递结果回调
    ThreadManager.post(ThreadManager.THREAD_UI, new FileItemsResultPoster(es, result, items));
  }
}
