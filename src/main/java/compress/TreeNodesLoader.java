/*
 * Lists the direct children of one path inside an archive on whatever thread runs it. It then
 * posts the outcome to the UI thread, where TreeNodesResultPoster answers the channel Result with
 * either the items or a decompress_error.
 */
package compress;

import com.ucweb.common.util.thread.ThreadManager;

import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import decompress.DecompressApi;

import archive.ArchiveEntry;

/**
 * Background runnable to list the supplied entry's direct children in an archive.
 */
public final class TreeNodesLoader implements Runnable {
  public final MethodChannel.Result result;
  public final String archivePath;
  public final String password;
  public final String path;

  public TreeNodesLoader(String archivePath, String password, String path, MethodChannel.Result result) {
    this.archivePath = archivePath;
    this.password = password;
    this.path = path;
    this.result = result;
  }

  @Override
  public final void run() {
    String archivePath = this.archivePath;
    String password = this.password;
    String path = this.path;
    // 遍历压缩包表项
    List<Object> items = new ArrayList<>();
    RuntimeException[] es = new RuntimeException[1];
    try {
      Map<String, ArchiveEntry> entries = DecompressApi.listDirectoryEntries(archivePath, password, path);
      // A null map from listDirectoryEntries is treated as an empty directory, so the reply is an
      // empty list rather than an error; items follow the map's key iteration order.
      if (entries != null) {
        for (String directoryName : entries.keySet()) {
          ArchiveEntry entry = entries.get(directoryName);
          items.add(entry.toMap());
        }
      }
    } catch (RuntimeException e) {
      es[0] = e;
    }
    // 投递结果回调
    ThreadManager.post(ThreadManager.THREAD_UI, new TreeNodesResultPoster(es, result, items));
  }
}
