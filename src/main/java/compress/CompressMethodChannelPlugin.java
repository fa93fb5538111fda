/*
 * Bridges a Flutter method channel to the app's decompression layer. onMethodCall switches on the
 * method name, checks the required arguments and answers through the supplied Result. History
 * queries and deletes use a DecompressHistoryStore built for each call. Encryption checks and
 * preview decompression call DecompressApi on the calling thread, and stop and cleanup calls go to
 * the DecompressManager singleton. The two archive listings are handed to FileItemsLoader or
 * TreeNodesLoader, which reply later. Requests only succeed between onAttachedToEngine and
 * onDetachedFromEngine, because every call is rejected while the context field is null.
 */
package compress;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.uc.quark.filedownloader.model.Priority;
import com.uc.sdk.ulog.ULog;
import com.alrivik.feature.compress.external.DirType;
import com.ucweb.common.util.thread.ThreadManager;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import decompress.DecompressApi;
import decompress.DecompressManager;

import pj1.DecompressHistoryStore;

import rj1.DecompressRecord;

import sj1.DownloadSchedulerHolder;

import appcontext.AppContextHolder;

/**
 * FlutterPlugin for compress.
 */
public class CompressMethodChannelPlugin implements MethodChannel.MethodCallHandler, FlutterPlugin {

  /**
   * Created in onAttachedToEngine and dereferenced in onDetachedFromEngine, so detach must follow
   * an attach.
   */
  private MethodChannel channel;
  /**
   * onMethodCall only tests this for null as an attached check; the history store is built from
   * AppContextHolder's context instead.
   */
  private Context context;

  // Keep track of the application context.
  @Override
  public void onAttachedToEngine(@NonNull FlutterPluginBinding binding) {
    // Keeps the context and registers this object as the handler on the named channel; the shared
    // download scheduler's priority is set again on every attach.
    Context con = binding.getApplicationContext();
    BinaryMessenger msg = binding.getBinaryMessenger();
    context = con;
    channel = new MethodChannel(msg, "com.bririlin.flutter/method/compress");
    channel.setMethodCallHandler(this);
    // 设置默认优先级:
    DownloadSchedulerHolder.getInstance().setPriority(Priority.NORMAL);
  }

  @Override
  public void onDetachedFromEngine(@NonNull FlutterPluginBinding binding) {
    // Clearing the context first makes any call that still arrives answer with no_context;
    // removing the handler then stops further calls on this channel.
    context = null;
    channel.setMethodCallHandler(null);
    channel = null;
  }

  @Override
  public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
    if (context == null) {
      result.error("no_context", "file_manager plugin requires a context.", null);
      return;
    }
    String key = call.method;
    switch (key) {
      case "decompressQueryCount": {
        // 查询历史记录数量:
        Context ctx = AppContextHolder.getContext();
        DecompressHistoryStore store = new DecompressHistoryStore(ctx);
        int count = store.count();
        result.success(count);
        break;
      }
      case "decompressQueryAll": {
        // 查询全部历史记录:
        Context ctx = AppContextHolder.getContext();
        DecompressHistoryStore store = new DecompressHistoryStore(ctx);
        List<DecompressRecord> records = store.getAll();
        // Each record becomes a map with seven fixed keys that the Dart side reads by name, so
        // renaming a key here changes the reply format; an empty store replies with an empty list.
        List<Map<String, Object>> items = new ArrayList<>();
        for (DecompressRecord record : records) {
          Map<String, Object> map = new HashMap<>();
          map.put("identity", record.identity);
          map.put("fileName", record.fileName);
          map.put("filePath", record.filePath);
          map.put("isDirectory", record.isDirectory);
          map.put("dirType", record.dirType);
          map.put("state", record.state);
          map.put("updateTime", record.updateTime);
          items.add(map);
        }
        result.success(items);
        break;
      }
      case "decompressDelete": {
        // 删除历史记录:
        String identityId = (String) call.argument("identityID");
        if (TextUtils.isEmpty(identityId)) {
          result.error("argument_error", "identityID is empty!", null);
          return;
        }
        boolean removed;
        Context ctx = AppContextHolder.getContext();
        DecompressHistoryStore store = new DecompressHistoryStore(ctx);
        removed = store.delete(identityId);
        result.success(removed);
        break;
      }
      case "getFileItems": {
        // 文件夹预览模式，获取当前压缩包全部解压项:
        String archivePath = (String) call.argument("archivePath");
        String password = (String) call.argument("password");
        // Only the archive path is required; a null password is passed on to the loader as it is.
        if (TextUtils.isEmpty(archivePath)) {
          result.error("argument_error", "archivePath is empty!", null);
          return;
        }
        // Dispatch the operation to a background thread:
        FileItemsLoader runnable = new FileItemsLoader(archivePath, password, result);
        // The case breaks without replying here; FileItemsLoader answers later through the same
        // Result object.
        ThreadManager.post(1, runnable);
        break;
      }
      case "getTreeNodes": {
        // 文件夹预览模式，获取当前压缩包的目录内容，一层级数量:
        String archivePath = (String) call.argument("archivePath");
        String password = (String) call.argument("password");
        String path = (String) call.argument("path");
        if (TextUtils.isEmpty(archivePath)) {
          result.error("argument_error", "archivePath is empty!", null);
          return;
        }
        // Unlike getFileItems, this also needs the directory path inside the archive whose direct
        // children are listed.
        if (TextUtils.isEmpty(path)) {
          result.error("argument_error", "path is empty!", null);
          return;
        }
        // Dispatch the operation to a background thread:
        TreeNodesLoader runnable = new TreeNodesLoader(archivePath, password, path, result);
        ThreadManager.post(1, runnable);
        break;
      }
      case "isEncryptedHeader":
        // 检测是否头部加密压缩包:
        String archivePath = (String) call.argument("archivePath");
        if (TextUtils.isEmpty(archivePath)) {
          result.error("argument_error", "archivePath is empty!", null);
        } else {
          boolean yesno = false;
          // A runtime failure in the check is logged and answered as a plain false rather than as
          // an error.
          try {
            yesno = DecompressApi.isEncrypted(archivePath);
          } catch (RuntimeException e) {
            ULog.w("CompressPlugin", "check encrypted header fail", e);
          }
          result.success(yesno);
        }
        break;
      case "isEncryptedFile":
        // 检测是否内容加密压缩包:
        String archivePath2 = (String) call.argument("archivePath");
        String password = (String) call.argument("password");
        if (TextUtils.isEmpty(archivePath2)) {
          result.error("argument_error", "archivePath is empty!", null);
        } else {
          boolean yesno = false;
          try {
            // Unlike the header check, this passes the password along; failures are likewise
            // logged and reported as false.
            yesno = DecompressApi.containsEntry(archivePath2, password);
          } catch (RuntimeException e) {
            ULog.w("CompressPlugin", "check encrypted file fail", e);
          }
          result.success(yesno);
        }
        break;
      case "decompressPreviewFile":
        String archivePath3 = (String) call.argument("archivePath");
        String fileName = (String) call.argument("fileName");
        String password3 = (String) call.argument("password");
        String dirType = (String) call.argument("dirType");
        Boolean isDirectory = (Boolean) call.argument("isDirectory");
        Boolean isVerify = (Boolean) call.argument("isVerifyPassword");
        // Missing Boolean arguments arrive as null, and Boolean.TRUE.equals turns null into false,
        // so both flags are non-null from here on.
        isDirectory = Boolean.TRUE.equals(isDirectory);
        isVerify = Boolean.TRUE.equals(isVerify);
        if (TextUtils.isEmpty(archivePath3)) {
          result.error("argument_error", "archivePath is empty!", null);
          return;
        }
        int type = 0;
        try {
          // Integer.valueOf throws NumberFormatException, a RuntimeException, for a null or
          // non-numeric dirType, and that is answered as an invalid dirType.
          type = Integer.valueOf(dirType);
        } catch (RuntimeException e) {
          result.error("argument_error", "dirType is invalid!", null);
          return;
        }
        DirType actualDirType;
        // 0 maps to Temp, 1 to Formal and 2 to Informal; for example "1" gives Formal, while "3"
        // or "-1" is rejected.
        if (type == 0) {
          actualDirType = DirType.Temp;
        } else if (type == 1) {
          actualDirType = DirType.Formal;
        } else if (type == 2) {
          actualDirType = DirType.Informal;
        } else {
          result.error("argument_error", "dirType is invalid!", null);
          return;
        }
        // 非 Formal 类型必须提供 fileName:
        if (actualDirType != DirType.Formal && TextUtils.isEmpty(fileName)) {
          result.error("argument_error", "fileName is empty!", null);
          return;
        }
        try {
          // Runs on the calling thread. A returned id of -1 is reported as an unsupported archive,
          // any other id is sent back as the task id, and a thrown RuntimeException becomes a
          // decompress_error carrying its message.
          int decompressId = DecompressApi.startDecompressTask(archivePath3, fileName, isDirectory, password3, actualDirType, isVerify);
          if (decompressId == -1) {
            result.error("decompress_error", "unsupported archive file!", null);
          } else {
            result.success(decompressId);
          }
        } catch (RuntimeException e) {
          result.error("decompress_error", e.getMessage(), null);
        }
        break;
      case "stopCurrentDecompressTask":
        // Both stop calls reply true without checking what the manager did.
        DecompressManager.getInstance().cancelCurrentTask();
        result.success(true);
        break;
      case "stopAllDecompressTask":
        DecompressManager.getInstance().cancelAllTasks();
        result.success(true);
        break;
      case "removeDecompressEngine":
        // This is a convenient method for cleaning the associated decompress engine.
        // 丢弃任务:
        String archivePath4 = (String) call.argument("archivePath");
        if (TextUtils.isEmpty(archivePath4)) {
          result.error("argument_error", "archivePath is empty!", null);
          return;
        }
        // Replies true only when removeHandler returns a non-null handler for this path.
        result.success(DecompressManager.getInstance().removeHandler(archivePath4) != null);
        break;
      case "removeAllDecompressEngine":
        // 丢弃所有任务:
        DecompressManager.getInstance().stopAllHandlers();
        result.success(true);
        break;
      default:
        // Any unrecognised method name gets notImplemented, which Flutter reports to Dart as a
        // missing plugin implementation.
        result.notImplemented();
        break;
    }
  }
}
